package com.melnedex.classifieds.communication.response;

import com.melnedex.classifieds.database.model.Job;

import java.util.ArrayList;
import java.util.List;

/**
 * Job list built by its deserializer; count is the server's total, not the list size.
 */
public class JobResponse extends BaseResponse {
    private int count;
    private List<Job> jobs = new ArrayList<>();

    public JobResponse() {
    }

    public JobResponse(boolean status, String message, int count, List<Job> jobs) {
        super(status, message);
        this.count = count;
        if (jobs != null)
            this.jobs = jobs;
    }

    public int getCount() {
        return count;
    }

    public List<Job> getJobs() {
        return jobs;
    }
}

package com.melnedex.classifieds.communication.response;

/**
 * Reply of deleteImage: status and message only.
 */
public class RemoveImageResponse extends BaseResponse {
}

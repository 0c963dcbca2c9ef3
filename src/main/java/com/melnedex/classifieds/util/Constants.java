/*
 * Gathers the app's shared constants and a small amount of process-wide mutable state. This
 * includes server endpoints, form field keys and display labels, search and sort keys, category
 * ids, and static slots that screens assign and read later. Nested interfaces group related
 * constants, and their fields are implicitly public static final. Several of the non-final static
 * fields start as null and stay so until some caller assigns them. The static methods keep
 * trackList as a stack of breadcrumb labels: pushTrack appends, removeLastTrack pops and
 * getTrackLabel joins the entries with " > ". A separate pair of methods checks and copies the
 * multi-level sub-category stack.
 */
package com.melnedex.classifieds.util;

import android.text.TextUtils;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.melnedex.classifieds.R;
import com.melnedex.classifieds.database.model.Category;
import com.melnedex.classifieds.database.model.SearchHistory;
import com.melnedex.classifieds.database.model.SubCategory;
import com.melnedex.classifieds.model.CreateAdOption;
import com.melnedex.classifieds.model.EditSections;
import com.melnedex.classifieds.model.SearchOption;
import com.melnedex.classifieds.model.UserInfo;

import java.util.ArrayList;
import java.util.Stack;

public class Constants {
	/**
	 * Mutable at runtime, unlike the final constants around it, so any code can flip it for the
	 * rest of the process.
	 */
	public static boolean IS_TEST = false;

	public static final String LOCAL_FILE_PATH = "android/tmp_qatarlivint";
	public static final String LOG_FILE_NAME = "saveError.txt";

	public static final String SAVE_FILE_PATH = "melnedex";

	/**
	 * Each endpoint repeats the base literal instead of referring to BASE_URL, so changing the
	 * base address means editing every string here. The concatenations are compile-time constants.
	 */
	public interface Url {
		String BASE_URL = "https://www.melnedex.com/api";

		String UPLOAD_FOLDER = "https://www.melnedex.com/api";

		String OPTION_LIST_URL = "https://www.melnedex.com/api" + "/ad-option-list";

		String UPLOAD_AD_IMAGE = "https://www.melnedex.com/api" + "/upload-ad-image";

		String UPLOAD_JOB_PICTURE_URL = "https://www.melnedex.com/api" + "/upload-company-logo";

		String DEFAULT_IMAGE_URL = "https://melnedex.com/s3/files/styles/classifieds_viewed_image_s3/s3/default_images/LogoRectangleFaded";
		String DEFAULT_IMAGE_URL_1 = "http://static.melnedex.com/e9/35/blank-Image.png";
		String DEFAULT_IMAGE_URL_2 = "http://melnedex.com/s3/files/styles/classifieds_viewed_image_s3/s3/default_images/LogoRectangleFaded.png";

		String UPLOAD_JOBSEEKER_CV_URL = "https://www.melnedex.com/api" + "/upload-jobseeker-cv";

		String UPLOAD_PROFILE_PICTURE_URL = "https://www.melnedex.com/api" + "/upload-profile-picture";

		String UPLOAD_JOBSEEKER_PICTURE_URL = "https://www.melnedex.com/api" + "/upload-jobseeker-photo";
		String PRIVACY_POLICY_URL = "https://www.melnedex.com/terms-of-use";
		String MORE_QATAR_URL = "https://www.melnedex.com";
		String SUPPORT_URL = "https://support.melnedex.com";
		String TERMS_URL = "https://www.melnedex.com/terms-of-use";
		String TEST_SERVER = "http://test-server.example/api";
	}

	/**
	 * Field keys and fixed ids for the job seeker category. The ids are long literals, so compare
	 * them with longs rather than ints from elsewhere.
	 */
	public interface JobSeeker {
		String EMPLOYMENT_TYPE = "employment_type";
		String LOCATION = "location";
		String JOB_ROLE = "job_role";
		String JOB_ROLE_POSITION = "job_role_position";
		String JOB_LEVEL = "job_level";
		String YEARS_OF_EXPERIENCE = "years_of_experience";
		long JOB_SEEKER_CATEGORY_ID = 3030L;
		String JOB_SEEKER_CATEGORY_TITLE = "Job Seekers";
		long JOB_SEEKER_SUB_CATEGORY_ID = 30301L;
		String JOB_SEEKER_SUB_CATEGORY_TITLE = "Job Seeker";
		long JOB_SEEKER_ALL_SUB_CATEGORY_ID = 4040L;
		String JOB_SEEKER_ALL_SUB_CATEGORY_TITLE = "ALL Job Seekers";
	}

	public static final int ad_frequency = 10;

	/**
	 * Evaluates to 1024 * 30 = 30720; the trailing lowercase l makes the product a long.
	 */
	public static final long upload_file_size = 1024 * 30l;

	/**
	 * The condition 0 != 0 is false, so the starting value is R.id.item_home; being static and
	 * non-final, later code may overwrite it.
	 */
	public static int selected_tabIndex = 0 != 0 ? R.id.item_categories : R.id.item_home;

	/**
	 * Ad objects kept in static fields live as long as the loaded class, and both start as null
	 * until assigned.
	 */
	public static InterstitialAd mInterstitialAd = null;
	public static PublisherInterstitialAd mPublisherAd = null;
	public static String soldString = "";

	public static boolean isCreatedAd = false;
	public static boolean isRefreshProfile = false;

	/**
	 * Holds the numeric modes, request keys and display labels for the create-ad form.
	 */
	public interface create {
		/**
		 * MODE_CATEGORY through MODE_COMPANY_INDUSTRY run 0 to 22 with no gaps, and they double as
		 * indexes into CREATE_OPTION_LABELS.
		 */
		int MODE_CATEGORY = 0;
		int MODE_TITLE = 1;
		int MODE_DESCRIPTION = 2;
		int MODE_PRICE = 3;
		int MODE_LOCATION = 4;
		int MODE_CLASSIFIED_TYPE = 5;
		int MODE_CONTACT_EMAIL = 6;
		int MODE_CONTACT_PHONE = 7;
		int MODE_DETAILS = 8;
		int MODE_PROFILE = 9;
		int MODE_DEGREE_REQUIRED = 10;
		int MODE_DESIRED_SKILLS = 11;
		int MODE_COMPANY_NAME = 12;
		int MODE_COMPANY_URL = 13;
		int MODE_APPLICATION_URL = 14;

		int MODE_EMPLOYMENT_TYPE = 15;
		int MODE_JOB_LEVEL = 16;
		int MODE_LANGUAGES = 17;
		int MODE_YEAR_OF_EXPERIENCE = 18;
		int MODE_APPLICANT_LOCATION = 19;
		int MODE_COMPANY_SIZE = 20;
		int MODE_COMPANY_TYPE = 21;
		int MODE_COMPANY_INDUSTRY = 22;
		/**
		 * A second numbering that restarts at 0 and overlaps the form modes above. It indexes
		 * MAKE_MODEL_NAMES, so MODE_DEVICE_MAKE = 2 gives "Device Make".
		 */
		int MODE_VEHICLE_MAKE = 0;
		int MODE_VEHICLE_MAKE_MODEL = 1;
		int MODE_DEVICE_MAKE = 2;
		int MODE_DEVICE_MAKE_MODEL = 3;

		String KEY_PHONE = "phone";
		String KEY_PHOTO = "photo";

		String KEY_LOCATION = "location";
		String KEY_DESIRED_SKILLS = "desired_skills";
		String KEY_A_C = "aclist";
		String KEY_YEAR = "years";
		String KEY_COLOR = "colors";
		String KEY_BODY = "body_types";
		String KEY_SUV_BODY = "body_types_suv";
		String KEY_TANSMISSION = "transmissions";
		String KEY_NOMBER_OF_DOORS = "number_of_doors";
		String KEY_FUEL_TYPE = "fuel_types";
		String KEY_ENGINE_SIZE = "";
		String KEY_CAR_FEATURES = "car_features";
		String KEY_KILO = "";
		String KEY_MAKE = "";
		String KEY_MODEL = "";
		String KEY_DEVICE_MAKE = "";
		String KEY_DEVICE_MODEL = "";
		String KEY_CONDISITION = "conditions";
		String KEY_GENDER = "gender";
		String KEY_JOBSEEKER_GENDER = "jobseeker_gender";
		String KEY_JOBSEEKER_NATIONALITY = "jobseeker_nationality";
		String KEY_JOBSEEKER_LOCATION = "jobseeker_location";
		String KEY_NATIONALITY = "nationality";

		String KEY_PARKING = "parkings";
		String KEY_DESCRIPTION_JOB = "body";
		String KEY_CV = "cv";

		String KEY_DEGREE_REQUIRED = "degree_required";
		String KEY_COMPANY_NAME = "company_name";
		String KEY_COMPANY_URL = "company_url";
		String KEY_APPLICATION_URL = "application_url";
		String KEY_EMPLOYMENT_TYPE = "employment_type";
		String KEY_JOB_LEVEL = "job_level";
		String KEY_JOB_ROLE = "job_role";
		String KEY_POSITION = "position";
		String KEY_LANGUAGES = "language";
		String KEY_YEAR_OF_EXPERIENCE = "years_of_experience";
		String KEY_APPLICANT_LOCATION = "applicant_location";
		String KEY_COMPANY_SIZE = "company_size";
		String KEY_COMPANY_TYPE = "company_type";
		String KEY_COMPANY_INDUSTRY = "company_industry";
		String KEY_EMPLOYER_SIZE = "employer_size";
		String KEY_EMPLOYER_TYPE = "employer_type";
		String KEY_EMPLOYER_INDUSTRY = "employer_industry";
		String KEY_EMPLOYER_LOCATION = "employer_location";
		String KEY_SALARY_RANGE = "salary_range";
		String KEY_RENTAL_PERIOD = "rental_period";

		String KEY_KITCHEN = "kitchens";

		String KEY_PROFERTY_FEATURES = "property_features";
		String KEY_VILLA_TYPE = "villa_types";
		String KEY_PROPERTY_DEPOSIT = "deposits";
		String KEY_PROPERTY_BEDROOMS = "property_bedrooms";
		String KEY_PROPERTY_BATHROOMS = "property_bathrooms";
		String KEY_PROPERTY_FURNISH = "property_furnishes";
		String KEY_PROPERTY_COMMISSION = "commissions";
		String KEY_APARTMENT_TYPES = "apartment_types";
		String KEY_SERVICE_HISTORY = "service_histories";
		/**
		 * Order must match MODE_VEHICLE_MAKE to MODE_DEVICE_MAKE_MODEL (0 to 3).
		 */
		String[] MAKE_MODEL_NAMES = { "Make", "Model", "Device Make", "Device Model" };

		String STR_PROFILE = "Profile";
		String STR_EMAIL = "Email";
		String STR_PHONE = "Phone";
		String STR_PHOTO = "Photo";
		String STR_LOCATION = "Location";
		String STR_TITLE = "Title";
		String STR_TITLE_JOB = "Job Title";
		String STR_DESCRIPTION = "Description";
		String STR_A_C = "A/C";
		String STR_PRICE = "Price";
		String STR_YEAR = "Year";
		String STR_COLOR = "Color";
		String STR_BODY = "Body Type";
		String STR_SUV_BODY = "Body Type";
		String STR_TANSMISSION = "Transmission";
		String STR_NOMBER_OF_DOORS = "Number of Doors";
		String STR_FUEL_TYPE = "Fuel Type";
		String STR_ENGINE_SIZE = "Engine Size(Liters)";
		String STR_CAR_FEATURES = "Car Features";
		String STR_KILO = "Kilometres";
		String STR_MAKE = "Make";
		String STR_MODEL = "Model";
		String STR_DEVICE_MAKE = "Device Make";
		String STR_DEVICE_MODEL = "Device Model";
		String STR_CONDISITION = "Condition";
		String STR_GENDER = "Gender";
		String STR_NATIONALITY = "Nationality";
		String STR_PARKING = "Parking";

		String STR_VILLA_TYPE = "Villa Type";
		String STR_DEGREE_REQUIRED = "Degree Required";
		String STR_DESIRED_SKILLS = "Desired Skills";
		String STR_EMPLOYER_NAME = "Employer Name";
		String STR_EMPLOYER_URL = "Employer Url";
		String STR_APPLICATION_URL = "Application Url";

		String STR_DESCRIPTION_JOB = "Profile Description";
		String STR_CV = "Upload CV";
		String STR_JOB_POSITION = "Position";
		String STR_JOB_LOCATION = "Job Location";
		String STR_JOB_DESCRIPTION = "Job Description";
		String STR_CATEGORY = "CATEGORY";
		String STR_CLASSIFIED_TYPE = "CLASSIFIED TYPE";
		String STR_CONTACT_EMAIL = "Contact Email";
		String STR_CONTACT_PHONE = "Contact Phone";
		String STR_DETAILS = "Details";
		String STR_EMPLOYMENT_TYPE = "Employment Type";
		String STR_JOB_LEVEL = "Job Level";
		String STR_LANGUAGES = "Language";
		String STR_JOB_CATEGORY = "Job Category";
		String STR_JOB_ROLE = "Job Role";
		String STR_SALARY_RANGE = "Salary Range";
		String STR_YEAR_OF_EXPERIENCE = "Years Of Experience";
		String STR_APPLICANT_LOCATION = "Applicant Location";
		String STR_EMPLOYER_SIZE = "Employer Size";
		String STR_EMPLOYER_TYPE = "Employer Type";
		String STR_EMPLOYER_INDUSTRY = "Employer Industry";
		String STR_RENTAL_PERIOD = "Rental Period";
		String STR_KITCHEN = "Kitchen";
		String STR_PROFERTY_FEATURES = "Property features";
		String STR_APARTMENT_TYPES = "Apartment Type";
		String STR_PROPERTY_DEPOSIT = "Deposit";
		String STR_PROPERTY_BEDROOMS = "Property bedrooms";
		String STR_PROPERTY_BATHROOMS = "Property bathrooms";
		String STR_PROPERTY_FURNISH = "Property furnish";
		String STR_PROPERTY_COMMISSION = "Commission";
		String STR_EMPLOYER_LOCATION = "Employer Location";
		String STR_SERVICE_HISTORY = "Service History";
		String STR_JOBSEEKER_LOCATION = "Jobseeker Location";
		// map
		String STR_MAP_NAME = "map_location_name";
		/**
		 * Keys for the map position. The longitude key is spelled "longt", so any code reading or
		 * writing it must use this exact text.
		 */
		String STR_LATITUDE = "lat";
		String STR_LONGITUDE = "longt";

		/**
		 * Position i holds the label for form mode i, so all 23 entries must stay in mode order.
		 * For example, MODE_COMPANY_NAME = 12 maps to STR_EMPLOYER_NAME ("Employer Name"), and
		 * MODE_COMPANY_SIZE = 20 maps to "Employer Size". Inserting or removing a label shifts
		 * every later mode.
		 */
		String[] CREATE_OPTION_LABELS = { STR_CATEGORY, STR_TITLE, STR_DESCRIPTION, STR_PRICE, STR_LOCATION, STR_CLASSIFIED_TYPE, STR_CONTACT_EMAIL, STR_CONTACT_PHONE,
				STR_DETAILS, STR_PROFILE, STR_DEGREE_REQUIRED, STR_DESIRED_SKILLS, STR_EMPLOYER_NAME, STR_EMPLOYER_URL, STR_APPLICATION_URL, STR_EMPLOYMENT_TYPE,
				STR_JOB_LEVEL, STR_LANGUAGES, STR_YEAR_OF_EXPERIENCE, STR_APPLICANT_LOCATION, STR_EMPLOYER_SIZE, STR_EMPLOYER_TYPE, STR_EMPLOYER_INDUSTRY };
		String[] CREATE_OPTION_STRINGS = {};
		String[] CREATE_OPTION_KYES = {};
	}

	/**
	 * Request parameter names and sort values for searching ads.
	 */
	public interface search {
		int MODE_VEHICLE_MAKE = 0;
		int MODE_VEHICLE_MAKE_MODEL = 1;
		int MODE_DEVICE_MAKE = 2;
		int MODE_DEVICE_MAKE_MODEL = 3;
		/**
		 * Indexed by the search MODE_* values above, and each entry equals the matching parameter
		 * key below. For example, index 2 gives "device_make", the same text as DEVICE_MAKE.
		 */
		String[] MAKE_MODEL_NAMES = { "vehicle_make", "vehicle_make_model", "device_make", "device_make_model" };

		String DEFAULT = "";
		String CREATETIME = "desc";
		String CREATETIME_ASC = "asc";
		String PINNED = "show_pined";
		String HIGH_TO_LOW_PRICE = "highToLowPrice";
		String LOW_TO_HIGH_PRICE = "lowToHighPrice";
		/**
		 * Array index is the sort choice: 0 is DEFAULT, 1 is ascending time, 2 is descending time
		 * (CREATETIME), 3 pinned, 4 high-to-low price, 5 low-to-high price. Ascending precedes
		 * descending here, so reordering changes which sort a stored index selects.
		 */
		String[] MODE = new String[] { DEFAULT, CREATETIME_ASC, CREATETIME, PINNED, HIGH_TO_LOW_PRICE, LOW_TO_HIGH_PRICE };

		String SUB_CATEGORY_KEY = "cl_category";
		String CATEGORY_KEY = "im_cl_category";
		String CLASSIFIED_TYPE = "cl_type";
		String LOCATION = "cl_location";
		String PRICE_MIN = "cl_price_min";
		String PRICE_MAX = "cl_price_max";
		String VEHICLE_MAKE = "vehicle_make";
		String VEHICLE_MAKE_MODEL = "vehicle_make_model";
		String YEAR_MIN = "year_model_min";
		String YEAR_MAX = "year_model_max";
		String MILEAGE = "vehicle_mileage";
		String MIN_MILEAGE = "mileage_min";
		String MAX_MILEAGE = "mileage_max";
		String DEVICE_MAKE = "device_make";
		String DEVICE_MAKE_MODEL = "device_make_model";

		// constance for filters search
		String STR_CATEGORY = "category";
		String STR_SUB_CATEGORY = "sub category";
		String STR_JOB_CATEGORY = "Job Category";
		String STR_MAKE = "make";
		String STR_DEVICE_MAKE = "device make";
		String STR_KEYWORD = "keyword";
	}

	public interface Animation {
		int Default = 0;
		int LeftToRight = 1;
		int RightToLeft = 2;
		int UpToDown = 3;
		int DownToUp = 4;
		int fade = 5;
	}

	/**
	 * ADD/REMOVE and SET_SERVER/SET_SELF are separate pairs that reuse the values 0 and 1, so a
	 * bare int cannot tell which pair it came from.
	 */
	public interface favourites {
		int ADD = 1;
		int REMOVE = 0;
		int SET_SERVER = 0;
		int SET_SELF = 1;
		int HOME_COUNT = 10;
		int FAVO_COUNT = 20;

	}

	/**
	 * NONE, IS_JOB and IS_JOBSEEK are distinct values 0, 1 and 2. The ids below are long literals
	 * for the jobs category and its sub-category.
	 */
	public interface jobs {
		int NONE = 0;
		int IS_JOB = 1;
		int IS_JOBSEEK = 2;

		long catJobId = 100571L;
		String catJobName = "Jobs";

		long subJobId = 1005710L;
		String subJobName = "Job";
	}

	public interface Priority {
		long LOW = 0;
		long MEDIUM = 1;
		long HIGH = 2;
	}

	/**
	 * Same three texts as the top-level RECENTLY_VIEWED, MY_FAVORITES and MAIN_VIEWED constants,
	 * which showedLabels uses, so the two sets must be edited together.
	 */
	public interface AdTypes {
		String RECENTLY_VIEWED = "Recently Viewed";
		String MY_FAVORITES = "Favorites";
		String MAIN_VIEWED = "Featured on Qatar Living";
	}

	public interface SubscriptionType {
		String CLASSIFIED = "classified";
		String JOBSEEKER = "jobseeker";
		String JOB = "job";
	}

	public interface SubscriptionTransactionType {
		String FEATURE = "feature";
		String PUBLISH = "publish";
		String PIN = "pin";
	}

	public static final String RECENTLY_VIEWED = "Recently Viewed";
	public static final String MY_FAVORITES = "Favorites";
	public static final String MAIN_VIEWED = "Featured on Qatar Living";

	/**
	 * Shared option list, null until some caller assigns it.
	 */
	public static ArrayList<CreateAdOption> adOptionListData;

	/**
	 * Breadcrumb entries in push order, with the newest last. It is null until initTrack or the
	 * first non-empty pushTrack creates it.
	 */
	public static ArrayList<String> trackList;

	public static boolean isMultiLevelSubCategories = false;
	/**
	 * Stack of the sub-categories the user has descended through, plus a separate stack that
	 * copyToMultiLevelSubCategoriesFilters fills from it.
	 */
	public static Stack<SubCategory> multiLevelSubCategories;
	public static Stack<SubCategory> multiLevelSubCategoriesFilters;

	/**
	 * Sections shown by default, each pairing an id with a title. The category ids match the
	 * constants below: 100556 is CATEGORY_VEHICLE, 100561 CATEGORY_PROPERTIES, 7213
	 * CATEGORY_CLASSIFIED and 7236 CATEGORY_MOBILE_TABLETS.
	 */
	public static EditSections[] showedLabels = { new EditSections(-1L, RECENTLY_VIEWED), new EditSections(0L, MY_FAVORITES), new EditSections(100556L, "Vehicles"),
			new EditSections(100561L, "Properties"), new EditSections(7213L, "Classifieds"), new EditSections(7236L, "Mobile Phones & Tablets") };
	/**
	 * Ids match CATEGORY_COMMERCIAL_PROPERTIES (102976) and CATEGORY_SERVICES (100576).
	 */
	public static EditSections[] hideLabels = { new EditSections(102976L, "Commercial Properties"), new EditSections(100576L, "Services") };

	/**
	 * Parallel to timeValues: label i describes timeValues[i], and both arrays hold 9 entries.
	 */
	public static String[] timeLabels = new String[] { "default", "30 mins ago", "1 hour ago", "3 hours ago", "12 hours ago", "a day ago", "a week ago", "2 weeks ago",
			"3 weeks ago" };
	/**
	 * Minutes back from now. 1440 is one day, so "a week ago" is 10080, "2 weeks ago" 20160 and "3
	 * weeks ago" 30240. Index 0 ("default") is 0.
	 */
	public static int[] timeValues = new int[] { 0, 30, 60, 180, 720, 1440, 1440 * 7, 1440 * 14, 1440 * 21 };
	/**
	 * Sized from timeValues so both have 9 slots. It starts all zero until a caller fills it.
	 */
	public static long[] cur_timeValues = new long[timeValues.length];

	/**
	 * The 26 letters A to Z in order.
	 */
	public static String[] indexer = new String[] { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y",
			"Z" };

	public static int whichTab = 0;
	public static long Ad_ID_LONG = 0;
	public static long DRAFT_AD_ID = 0;

	public static boolean isLogin = false;
	public static boolean homefirstLoading = false;
	public static Category selBigCategory = null;
	public static SubCategory selSubCategory = null;

	/**
	 * Category ids are static but not final, so code may reassign them. CATEGORY_ITEM holds the
	 * same value as Items.categoryId (100566).
	 */
	public static long CATEGORY_ITEM = 100566;
	public static long CATEGORY_VEHICLE = 100556;
	public static long CATEGORY_MOBILE_DEVICE = 100581;
	public static long CATEGORY_PROPERTIES = 100561;
	public static long M_CATEGORY_PROPERTIES = 7639;
	public static long CATEGORY_COMMERCIAL_PROPERTIES = 102976;
	public static long CATEGORY_COMMERCIAL = 106661;
	public static long CATEGORY_SERVICES = 100576;
	public static long SUB_CATEGORY_OFFICE = 102971;
	public static long CATEGORY_CLASSIFIED = 7213;
	public static long CATEGORY_MOBILE_TABLETS = 7236;
	public static String CATEGORY_CLASSIFIED_TITLE = "Classifieds";
	public static String CATEGORY_MOBILE_TITLE = "Mobile Phones & Tablets";

	/**
	 * Returns false both when the stack was never created and when it is empty, so callers need no
	 * separate null check.
	 */
	public static boolean hasMultiLevelSubCategories() {
		return multiLevelSubCategories != null && !multiLevelSubCategories.isEmpty();
	}

	/**
	 * Replaces the filters stack's contents with the current sub-category stack, bottom to top in
	 * the same order. Only references are copied, so both stacks share the same SubCategory
	 * objects. multiLevelSubCategories must be non-null here, because Collection.addAll throws
	 * NullPointerException on a null argument; hasMultiLevelSubCategories is the check for that.
	 */
	public static void copyToMultiLevelSubCategoriesFilters() {
		if (multiLevelSubCategoriesFilters == null) {
			multiLevelSubCategoriesFilters = new Stack<>();
		}
		if (!multiLevelSubCategoriesFilters.isEmpty()) {
			multiLevelSubCategoriesFilters.removeAllElements();
		}

		multiLevelSubCategoriesFilters.addAll(multiLevelSubCategories);
	}

	/**
	 * Starts a fresh empty list and drops any earlier breadcrumb.
	 */
	public static void initTrack() {
		trackList = new ArrayList<>();
	}

	/**
	 * Null or empty labels are dropped, so the list only ever gains non-empty text through this
	 * method. The list is created on first use if initTrack was never called.
	 */
	public static void pushTrack(String track) {
		if (TextUtils.isEmpty(track)) {
			return;
		}
		if (trackList == null) {
			trackList = new ArrayList<>();
		}
		trackList.add(track);
	}

	/**
	 * Does nothing when there is no list or it is empty, so extra pops are harmless.
	 */
	public static void removeLastTrack() {
		if (trackList != null && trackList.size() != 0) {
			trackList.remove(trackList.size() - 1);
		}
	}

	/**
	 * Builds the breadcrumb text, and returns "" when there is no list or it is empty. For
	 * example, with ["Vehicles", "Cars", "Sedan"], a detail page gives "Vehicles > Cars > Sedan",
	 * while any other page starts at index 1 and gives "Cars > Sedan".
	 */
	public static String getTrackLabel(boolean isDetailPage) {
		String res = "";
		if (trackList != null && trackList.size() != 0) {
			// without the full path only the last two entries are shown
			int count = 0;
			if (!isDetailPage) {
				// Math.max keeps the start at 0 for a single entry: size 1 gives max(-1, 0) = 0,
				// so that one label is shown.
				count = Math.max(trackList.size() - 2, 0);
			}
			for (int i = count; i < trackList.size(); i++) {
				String item = trackList.get(i);
				if (TextUtils.isEmpty(item)) {
					continue;
				}
				// The separator goes before every entry after the start index, so the result never
				// begins or ends with " > ".
				if (i > count) {
					res += " > ";
				}
				res += item;
			}

		}
		return res;
	}

	/**
	 * Default category and sub-category ids for the items section. subCategoryId is 0 here.
	 */
	public interface Items {
		long categoryId = 100566;
		long subCategoryId = 0;
	}

	/**
	 * Event names and screen names passed as analytics labels.
	 */
	public interface Analytics {

		String IMPRESSION = "impression";
		String VIEW = "view";
		String REVEAL = "reveal";
		String CALL = "call";
		String WHATSAPP = "whatsapp";
		String EMAIL = "email";
		String SMS = "sms";

		String FAVORITE = "favorite";
		String PROFILE = "profile";

		String AD_DETAIL_SCREEN = "ad_detail_screen";
		String SEARCH_SCREEN = "search_screen";
		String CONTACT_SCREEN = "contact_screen";

	}

	/**
	 * In Java date pattern syntax, MM is the month, mm the minutes and HH a 0-23 hour, so
	 * "2024-01-05 14:30:00" fits the first pattern and "2024-01-05" the second.
	 */
	public static final String DATE_NORMAL_FORMAT = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_SIMPLE_FORMAT = "yyyy-MM-dd";

	/**
	 * Each tag's text equals its own constant name, so tags stay distinct as long as the names do.
	 */
	public static final String SUB_CATEGORY_ID_TAG = "SUB_CATEGORY_ID_TAG";
	public static final String IS_CHANGES_REQUIRED = "IS_CHANGES_REQUIRED";
	public static final String EDIT_AD_TAG = "EDIT_AD";
	public static final String HIDE_FEATURED_ADS = "HIDE_FEATURED_ADS";

	public static final String PACKAGE_TRANSACTION_TYPE_TAG = "PACKAGE_TRANSACTION_TYPE_TAG";
	public static final String PACKAGE_TYPE_TAG = "PACKAGE_TYPE_TAG";
	public static final String SELECTED_AD_ID_TAG = "SELECTED_AD_ID_TAG";
	public static final String SELECTED_SUB_CATEGORY = "SELECTED_SUB_CATEGORY";
	public static final String BIG_CATEGORY_ID_TAG = "BIG_CATEGORY_ID_TAG";
	public static final String SELECTED_CATEGORY_TAG = "SELECTED_CATEGORY_TAG";
	public static final String IS_SUBCRIPTION_ACTIVE = "IS_SUBCRIPTION_ACTIVE";
	public static final String IS_PAY_TO_PUBLISH = "IS_PAY_TO_PUBLISH";

	public static final String BIG_CATEGORY_TAG = "BIG_CATEGORY_TAG";
	public static final String SUB_CATEGORY_TAG = "SUB_CATEGORY_TAG";
	public static final String SUB_CATEGORY_SUBSCRIPTIONS_TAG = "SUB_CATEGORY_SUBSCRIPTIONS_TAG";
	public static final String KEY_CATEGORY_ID = "category_id";
	public static final String KEY_AD_ID = "ad_id";

	// sold
	public static final int RECENT_AD = 0;
	/**
	 * Ad list kinds numbered 0 to 3 alongside RECENT_AD; the values must stay distinct because one
	 * int selects among them.
	 */
	public static final int UNPUBLISHED_AD = 1;
	public static final int SOLD_AD = 2;
	public static final int HISTORY_AD = 3;

	/**
	 * Shared search options list, null until assigned.
	 */
	public static ArrayList<SearchOption> SearchOptionList = null;

	/** The search history */
	public static SearchHistory selSearchHistory = null;

	/**
	 * Holds the last poster details a screen stored. It is null until assigned.
	 */
	public static UserInfo posterInfo = null;

	// job
	public static ArrayList<CreateAdOption> JobCreateOp = null;

	/**
	 * Shared counter that any caller can read or change; it starts at 0.
	 */
	public static int AdsCount = 0;

}

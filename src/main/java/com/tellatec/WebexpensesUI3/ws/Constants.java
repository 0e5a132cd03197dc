package com.tellatec.WebexpensesUI3.ws;

/**
 * Fixed values shared by the screens, the web-service helpers and the receipt uploads.
 * LABEL_* and LABLE_* are names of ResourceKeys in the master data: the screens look them up in
 * MasterData.getLablesNameValueMap() and fall back to their own string resource when a name is
 * missing.
 */
public class Constants {

	/** What an approver async task is doing; ApproverClaimUtil picks its progress message by it. */
	public enum approverAction {
		syncApprovals, approveClaims, rejectClaim, draftClaim, rejectClaimItem
	}

	/** Folder under the public Pictures directory that holds the app's receipt images. */
	public static final String WEBEXPENSES_NAME = "Webexpenses";

	/** Replaces the server's wrong-credentials text, and is shown when a login gets no answer. */
	public static final String USERNAME_PASSWORD_ERROR = "Your email address or password is incorrect. Please check them and try again.";
	public static final String MASTERDATA_SUCCESS_MESSAGE_UIDISPLAY = "Latest data downloaded successfully.";
	/** Callers append their own separator and the server's result to this text. */
	public static final String MASTERDATA_FAILURE_MESSAGE_UIDISPLAY = "Unable to download the latest data";
	public static final String NO_RECEIPTS_AVAILABLE = "No receipts available.";

	// ResourceKey names of the company's own labels.
	public static final String LABEL_ACCOUNTSPERSON = "label.accountsperson";
	public static final String LABEL_AMOUNT = "label.amount";
	public static final String LABEL_APPROVER = "label.approver";
	public static final String LABEL_ATTENDEE = "label.attendee";
	public static final String LABEL_ATTENDEE_JOBTITLE = "label.attendee.jobtitle";
	public static final String LABEL_ATTENDEE_NOTES = "label.attendee.notes";
	public static final String LABEL_CATEGORY = "label.category";
	public static final String LABEL_COSTCENTER = "label.costcenter";
	public static final String LABEL_DESCRIPTION = "label.description";
	public static final String LABEL_FOR_CLIENT_TITLE = "label.client";
	public static final String LABEL_FOR_SUBCLIENT_TITLE = "label.subclient";
	public static final String LABEL_FOR_VENDOR_TITLE = "label.vendor";
	public static final String LABEL_MILEAGEUNITS = "label.mileageunits";
	public static final String LABEL_Name = "label.name";
	public static final String LABEL_Notes = "label.notes";
	public static final String LABEL_VAT = "label.vat";
	/** ClaimSubmitActivity prints these without a fallback, so the master data must hold both. */
	public static final String LABLE_CLAIM_TITLE = "label.claim";
	public static final String LABLE_CLAIM_NOTES = "label.claim.notes";

	/**
	 * Values of Category.attendeeOption. Primitive, so that the Long read from the category is
	 * unboxed and compared by value.
	 */
	public static final long ATTENDEE_OPTION_NOT_REQUIRED = 0;
	public static final long ATTENDEE_OPTION_OPTIONAL = 1;
	public static final long ATTENDEE_OPTION_REQUIRED = 2;

	/**
	 * Checker codes for ClaimDao.getArrlistOfSelectedConditionSatisfiedClaimDbm, passed as a list;
	 * a claim is kept when any listed checker matches it.
	 */
	public static final int CC_MOBILE = 1;
	public static final int CC_DRAFT_TRUE = 2;
	public static final int CC_DRAFT_FALSE = 3;

	/**
	 * Company.distanceUnitType value for kilometres; any other value counts as miles. An int, so
	 * Integer.equals matches it.
	 */
	public static final int DISTANCEUNITTYPE_KM = 1;

	/**
	 * The S3 bucket of the receipts. AmazonReceiptsUtil downloads from the literal "signifoeu", so
	 * both must name the same bucket.
	 */
	public static String getPictureBucket() {
		return "signifoeu";
	}
}

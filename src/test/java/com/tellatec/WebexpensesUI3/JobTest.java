package com.tellatec.WebexpensesUI3;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.tellatec.WebexpensesUI3.rewrite.dbdao.ClaimDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ClaimDbm;
import com.tellatec.WebexpensesUI3.rewrite.sp.CredentialsSp;
import com.tellatec.WebexpensesUI3.rewrite.sp.ScreenCredentialsSp;
import com.tellatec.WebexpensesUI3.util.AmazonReceiptsUtil;
import com.tellatec.WebexpensesUI3.ws.WSFetchAndUploadHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Base of the job tests: the app in Robolectric against the stand-ins, with the app's AsyncTasks
 * run in place so that a click's work is done when the main looper has idled.
 */
@RunWith(AppTestRunner.class)
public abstract class JobTest {
	@Before
	public void runTasksInPlace() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	/** Signs in as the login screen does on success: credentials, login and master data, first run done. */
	protected static void signIn(String username, String password) throws Exception {
		new CredentialsSp().setUserCredentials(username, password);
		assertEquals("Successful masterdata fetch",
				new WSFetchAndUploadHelper().login(RuntimeEnvironment.getApplication()));
		new ScreenCredentialsSp().setFirstTimer("No");
	}

	/** A local draft claim as the claim screen saves one: cost centre, approver and clerk of the seed. */
	protected static String localClaim(String name) {
		ClaimDbm claim = new ClaimDbm();
		claim.setName(name);
		claim.setCostCenterId("11");
		claim.setApproverId("102");
		claim.setAccountsClerkId("103");
		claim.setIsDataUploaded("0");
		claim.setReceipts("0");
		claim.setType("1");
		claim.setDraft("1");
		claim.setClaimStatus("1");
		return String.valueOf(new ClaimDbDao().manipulateClaim(claim, null, 1));
	}

	/** The items list of a claim, as the claims list opens it. */
	protected static ExpClaimClaimItemsListActivity openList(String claimPk) {
		return Robolectric.buildActivity(ExpClaimClaimItemsListActivity.class,
				new Intent().putExtra("strSelectedClaimPk", claimPk)).setup().get();
	}

	/** An S3 client on the app's S3 setting, to look at what the app stored there. */
	protected static AmazonS3Client s3() {
		return AmazonReceiptsUtil.withEndpointSetting(new AmazonS3Client(new BasicAWSCredentials("test", "test")));
	}

	protected static void idle() {
		ShadowLooper.idleMainLooper();
	}
}

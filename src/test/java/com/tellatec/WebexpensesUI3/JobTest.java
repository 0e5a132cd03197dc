package com.tellatec.WebexpensesUI3;

import static org.junit.Assert.assertEquals;

import com.tellatec.WebexpensesUI3.rewrite.sp.CredentialsSp;
import com.tellatec.WebexpensesUI3.rewrite.sp.ScreenCredentialsSp;
import com.tellatec.WebexpensesUI3.ws.WSFetchAndUploadHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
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

	protected static void idle() {
		ShadowLooper.idleMainLooper();
	}
}

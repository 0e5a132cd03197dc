package com.tellatec.WebexpensesUI3.rewrite.parser;

import android.content.Context;

import com.tellatec.WebexpensesUI3.rewrite.cache.MasterDataCache;
import com.tellatec.WebexpensesUI3.rewrite.wsmodels.MasterDataWsm;

import java.io.FileInputStream;
import java.io.InputStream;

public class LoginParser {
	/**
	 * The inputStreamParam argument is ignored; master data is read from the app-private file
	 * "masterdata", which must exist or openFileInput throws.
	 */
	public void parseAndCacheMasterData(InputStream inputStreamParam, Context cxt) throws Exception {
		FileInputStream fis = null;
		try {
			fis = cxt.openFileInput("masterdata");
			GsonParser objGsonParser = new GsonParser();
			// create model object(s) from the stored master data file.
			MasterDataWsm objMasterData = (MasterDataWsm) objGsonParser
					.gsonFromJson(fis, MasterDataWsm.class);
			new MasterDataCache(objMasterData);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Close the file whether or not parsing or caching throws.
			if (fis != null) {
				fis.close();
			}
		}
	}
}

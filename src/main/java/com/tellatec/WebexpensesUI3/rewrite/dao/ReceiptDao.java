/*
 * Wraps receipt access: getArrListOfReceipts forwards a filter and role to ReceiptDbDao,
 * deleteReceiptFromFileSystem removes an image and passes its folder to DbRootHandlerDao, and
 * convertDateToString gives a Date's millisecond count as text.
 */
package com.tellatec.WebexpensesUI3.rewrite.dao;

import com.tellatec.WebexpensesUI3.rewrite.dbdao.ReceiptDbDao;
import com.tellatec.WebexpensesUI3.rewrite.dbmodels.ReceiptDbm;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

public class ReceiptDao 
{
	public ArrayList<ReceiptDbm> getArrListOfReceipts(String strKeyParam1,String strValueParam1,String strUserRoleParam)
	{
		ArrayList<ReceiptDbm> arrListOfReceiptDbm = null;
		// Any null argument skips the query, and the caller gets null rather than an empty list.
		if(strKeyParam1 != null && strValueParam1 != null 
				&& strUserRoleParam != null)
		{
			ReceiptDbDao objReceiptDbDao = new ReceiptDbDao();
			arrListOfReceiptDbm = objReceiptDbDao.getArrListOfReceipts(strKeyParam1,strValueParam1,"receipttype",strUserRoleParam,
					null,null,null,null);
		}
		return arrListOfReceiptDbm;
	}
	/**
	 * 
	 * @param strImagePath
	 * 
	 * description: deletes an actual file from file system, then hands its
	 * directory over for removal of empty receipt directories
	 */
	public void deleteReceiptFromFileSystem(String strImagePath)
	{
		if(strImagePath != null)
		{
			File file = new File(strImagePath);
			if(file.delete())
			{
				// Folder cleanup runs only after a successful delete and only for paths with a
				// forward slash; "/a/b/c.jpg" gives "/a/b/", keeping the trailing slash.
				int intLastIndexOfSlash = strImagePath.lastIndexOf("/");
				if(intLastIndexOfSlash != -1)
				{

					String strImagePathDirectory = strImagePath.substring(0,intLastIndexOfSlash+1);

					if(strImagePathDirectory != null)
					{
						File fileOfDirectory = new File(strImagePathDirectory);
						if(fileOfDirectory.exists())
						{
							DbRootHandlerDao objDbRootHandlerDao = new DbRootHandlerDao();
							objDbRootHandlerDao.deleteNonImageReceiptsEmptyDirectoryFromSdcard(fileOfDirectory);
						}
					}
					
				}
			}
		}
	}
	
	//it is to prepare the date in millisecond format
	public String convertDateToString(Date DateOfReceiptParam)
	{
		String strMilliSecondsOfDate = null;
		if(DateOfReceiptParam != null)
		{
			// getTime counts milliseconds since the Unix epoch, so a Date one second after it
			// gives "1000"; a null Date gives null.
			strMilliSecondsOfDate = String.valueOf(DateOfReceiptParam.getTime());
		}
		return strMilliSecondsOfDate;
	}
}

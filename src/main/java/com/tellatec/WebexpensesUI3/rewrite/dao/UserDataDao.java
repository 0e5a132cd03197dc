/*
 * Checks the current MasterData user's role set for a role of a given name, returning false when
 * the user, the set or a match is missing.
 */
package com.tellatec.WebexpensesUI3.rewrite.dao;

import com.tellatec.WebexpensesUI3.rewrite.models.MasterData;
import com.tellatec.WebexpensesUI3.rewrite.models.Role;

import java.util.Set;

public class UserDataDao 
{
	public boolean isUserClaimant()
	{
		boolean isClaimant = false;
		if(MasterData.getUser() != null 
				&& MasterData.getUser().getRoles() != null)
		{
			Set<Role> setRole = MasterData.getUser().getRoles();
			if(setRole != null && setRole.isEmpty() == false)
			{
				for(Role userRole : setRole)
				{
					// Names are compared exactly and case-sensitively, so "claimant" would not
					// count; the loop stops at the first match.
					if(userRole.getName().equals("Claimant"))
					{
						isClaimant = true;
						break;
					}
				}
			}
		}
		return isClaimant;
	}
	
	public boolean isUserApprover()
	{
		boolean isApprover = false;
		if(MasterData.getUser() != null 
				&& MasterData.getUser().getRoles() != null)
		{
			Set<Role> setRole = MasterData.getUser().getRoles();
			if(setRole != null && setRole.isEmpty() == false)
			{
				for(Role userRole : setRole)
				{
					// Same exact match, against "Approver".
					if(userRole.getName().equals("Approver"))
					{
						isApprover = true;
						break;
					}
				}
			}
		}
		return isApprover;
	}
}

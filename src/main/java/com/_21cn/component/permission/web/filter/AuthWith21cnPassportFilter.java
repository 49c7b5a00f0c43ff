/*
 * Lets a visitor who is not logged on through when the 21cn passport single sign-on reports a
 * login and that passport account is bound to a local user. The bound user is then logged on
 * through the PermissionHelper.
 */
package com._21cn.component.permission.web.filter;

import com._21cn.component.permission.api.PermissionHelper;
import com._21cn.component.permission.entity.OuterUserBind;
import com._21cn.passport.api.SsonHelper;
import com._21cn.passport.entity.UserAccount;

import javax.servlet.Filter;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AuthWith21cnPassportFilter extends AuthFilter implements Filter
{
	public static final String PASSPORT_21CN = "21cnpassport";

    @Override
	protected boolean checkOuterUserBindLogin(HttpServletRequest request,
			HttpServletResponse response, PermissionHelper p) 
    {
    	SsonHelper ssonApi = SsonHelper.getNewInstance(request,response);    	
    	if(ssonApi.isLogin())
    	{
    		UserAccount userAccount = ssonApi.getUserFromCookie();
    		log.debug("find a 21cnpassport user: " + userAccount.getUserId() + ":" + userAccount.getUserName());
    		// The binding is looked up by the passport type key together with the account id and
    		// name. A null result means the account is not bound, and the base filter redirects to
    		// the logon page.
    		OuterUserBind bind = p.getOuterUserBind(PASSPORT_21CN, userAccount.getUserId(),userAccount.getUserName());
    		if(bind != null)
    		{
    			p.login(bind.getUser());
    			return true;
    		}
    		log.debug("no user bind 21cnpassport: " + userAccount.getUserId() + ":" + userAccount.getUserName());
    	}
		return false;
	}    
}

/*
 * Gatekeeps every request that reaches this filter. init reads the switches once; doFilter then
 * lets excluded paths through, sends visitors who are not logged on to the logon page, and can
 * check a permission derived from the URL before the chain runs. checkOuterUserBindLogin is a hook
 * that subclasses override to log a user on from another identity source. The PermissionHelper
 * taken for each request is released in a finally block.
 */
package com._21cn.component.permission.web.filter;

import com._21cn.component.permission.api.PermissionHelper;
import com._21cn.framework.exception.BusinessRuntimeException;
import com._21cn.framework.util.StringUtil;

import java.io.IOException;
import java.net.URLEncoder;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class AuthFilter implements Filter
{
    protected final Logger  log               = Logger.getLogger(getClass());
    /**
     * Set only by init and left off when the init parameter is absent.
     */
    private boolean         checkPermission   = false;
    private String          logonUrl          = "";
    private String          excludeUrl        = "";
    private String[]        excludeUrlArray   = null;
    
    public void init(FilterConfig filterConfig) throws ServletException
    {
        String temp = filterConfig.getInitParameter("checkPermission");
        // The flag turns on when the trimmed, lowercased value appears inside the text
        // "true,yes,y,1", so "Yes" becomes "yes" and matches.
        if(!StringUtil.isEmpty(temp) && "true,yes,y,1".indexOf(temp.trim().toLowerCase()) >= 0)
            checkPermission = true;
        logonUrl = filterConfig.getInitParameter("logonUrl");
        
        excludeUrl = filterConfig.getInitParameter("excludeUrl");
        if(!StringUtil.isEmpty(excludeUrl))
        {
            // Entries are kept exactly as split on commas, with no trimming.
            excludeUrlArray = excludeUrl.split(",");
        }
    }
    
    public void doFilter(ServletRequest servletRequest, ServletResponse servletResponse, FilterChain filterChain)
        throws IOException, ServletException
    {
        HttpServletRequest request =(HttpServletRequest) servletRequest;
        HttpServletResponse response = (HttpServletResponse) servletResponse;
        StringBuffer requestUrl = request.getRequestURL();
        // The path is captured before the query string is appended, so exclusions never match
        // against the query.
        String requestPath = requestUrl.toString();
        String queryString = request.getQueryString();
        if(queryString != null && queryString.length() > 0)
        {
            requestUrl.append('?');
            requestUrl.append(queryString);
        }
        String currentRequestUrl = requestUrl.toString();
        
        log.debug("currentRequestUrl=" + currentRequestUrl);
        
        if(excludeUrlArray != null)
        {        	
        	for(int i=0;i<excludeUrlArray.length;i++)
        	{
        		// Each entry matches anywhere in the full URL, host included, as a plain
        		// substring.
        		if(requestPath.indexOf(excludeUrlArray[i]) >= 0)
        		{
        			filterChain.doFilter(servletRequest, servletResponse);
        			return;
        		}
        	}
        }
        
        PermissionHelper p = PermissionHelper.getInstance(request, response);
        boolean isLogon = p.isLogon();
        log.debug("isLogon=" + isLogon);
        try
        {
	        if(!isLogon)
	        {
	        	//检测外部身份处理
	        	if(!checkOuterUserBindLogin(request,response,p))
	        	{
		            // The return URL keeps the query string and is UTF-8 encoded so that it
		            // survives as a single parameter value.
		            String retUrl = logonUrl + "?returnUrl=" + URLEncoder.encode(currentRequestUrl,"utf-8");
		            response.sendRedirect(retUrl);
		            return;
	        	}
	        }
	        
	        if(checkPermission)
	        {
	            // When the check fails it has already written the response, so the chain is
	            // skipped.
	            if(!checkPermission(request,response,p))
	                return;
	        }
            filterChain.doFilter(servletRequest, servletResponse);
        }
        finally
        {
        	// Runs on every exit path, including the redirect return and exceptions thrown by the
        	// chain.
        	PermissionHelper.destroyLocalPermissionHelper();
        }
    }

    protected boolean checkOuterUserBindLogin(HttpServletRequest request,HttpServletResponse response,PermissionHelper p)
    {
    	// By default no outside identity is accepted, so every visitor who is not logged on is
    	// redirected.
    	return false;
    }

    protected boolean checkPermission (HttpServletRequest request,HttpServletResponse response,PermissionHelper p)
    {
        // The host stays in the path, so it becomes part of the resource code.
        String path = request.getRequestURL().toString().replaceFirst("^https?://", "");
        int index = path.lastIndexOf('/');        
        if(index < 0)
            return true;
        
        // The search for a dot starts at the last slash, so dots in the host or in earlier
        // segments are ignored.
        int dot = path.indexOf('.',index);
        String resourceCode = path.substring(0,index);
        String operateCode = path.substring(index + 1).toUpperCase();
        if(dot > 0)
        	operateCode = path.substring(index + 1, dot).toUpperCase();
        
        if("LIST,SEARCH,SHOW,INDEX".indexOf(operateCode) >= 0)
            operateCode = "SEARCH";
        else if("MOVE,UPDATESTATUS".indexOf(operateCode) >= 0)
            operateCode = "UPDATE";
        else if("SAVE".indexOf(operateCode) >= 0)
            operateCode = "CREATE";
        if(log.isDebugEnabled())
            log.debug("operateCode:" + operateCode + ",resourceCode:" + resourceCode + ",path:" + path);
        try
        {
            p.validatePermission(operateCode, resourceCode);
        }
        catch(BusinessRuntimeException e)
        {
            // Only a missing permission is answered with an alert page; any other business error
            // is rethrown to the caller.
            if("error.no.permission".equalsIgnoreCase(e.getErrorCode()))
            {
                try
                {
                    log.error("user :" + p.getUser().getUserId() + ",no permission: operateCode:" 
                            + operateCode + ",resourceCode:" + resourceCode + ",path:" + path);
                    response.setContentType("text/html;charset=UTF-8");
                    response.getWriter().println("<script>alert('权限不足');history.back();</script>");
                }
                catch(IOException e1)
                {
                    e1.printStackTrace();
                }
                return false;
            }
            throw e;
        }
        return true;
    }

    public void destroy()
    {
    }
    
}

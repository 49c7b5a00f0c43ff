/*
 * Base for the permission JSP tags: it holds a negation flag, set by the "not" attribute, that
 * subclasses XOR with their check result, and clears it when each tag use ends.
 */
package com._21cn.component.permission.api.tag;

import com._21cn.framework.util.StringUtil;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class BasePermissionTag extends TagSupport {

	private static final long serialVersionUID = 1L;

	/**
	 * When true, subclasses invert their test: check ^ notFlag.
	 */
	protected boolean notFlag = false;

	@Override
	public int doEndTag() throws JspException {
		// 容器会复用标签实例，取反标志只对本次使用有效
		notFlag = false;
		return EVAL_PAGE;
	}

	public void setNot(String not) {
		if (!StringUtil.isEmpty(not)) {
			// A value matches when it occurs anywhere in that text after lower-casing, so "1",
			// "TRUE" and "Yes" set the flag; a value that does not match leaves the flag as it was
			// instead of clearing it.
			if ("1,true,yes,".indexOf(not.toLowerCase()) > -1) {
				notFlag = true;
			}
		}
	}

}

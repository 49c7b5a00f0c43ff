package com._21cn.component.permission.api.tag;

import com._21cn.framework.util.StringUtil;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

public class BasePermissionTag extends TagSupport {

	private static final long serialVersionUID = 1L;

	protected boolean notFlag = false;

	@Override
	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	public void setNot(String not) {
		if (!StringUtil.isEmpty(not)) {
			if ("1,true,yes,".indexOf(not.toLowerCase()) > -1) {
				notFlag = true;
			}
		}
	}

}

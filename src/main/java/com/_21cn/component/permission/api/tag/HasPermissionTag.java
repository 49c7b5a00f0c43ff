/*
 * JSP tag that includes its body when PermissionHelper.hasPermission(operate, resource), XORed
 * with the not flag, is true. The flag can be set either by the inherited "not" attribute or by
 * prefixing the operate value with "!", and any failure in the check becomes a JspException.
 */
package com._21cn.component.permission.api.tag;

import com._21cn.component.permission.api.PermissionHelper;
import com._21cn.framework.util.StringUtil;

import javax.servlet.jsp.JspException;

public class HasPermissionTag extends BasePermissionTag {

	private String operate = "";

	private String resource = "";

	private static final long serialVersionUID = 1L;

	public HasPermissionTag() {
		super();
	}

	@Override
	public int doStartTag() throws JspException {
		try {
			PermissionHelper p = PermissionHelper.getInstance();
			// Example: operate "!view" makes notFlag true and operate "view", so the body shows
			// only when hasPermission("view", resource) is false.
			if (p.hasPermission(operate, resource) ^ notFlag) {
				return EVAL_BODY_INCLUDE;
			} else {
				return SKIP_BODY;
			}
		} catch (Exception ex) {
			throw new JspException(ex);
		}
	}

	@Override
	public void release() {
		super.release();
		operate = null;
		resource = null;
		// This resets the flag as well; doEndTag in the base class already does so after each use.
		notFlag = false;
	}

	public void setOperate(String operate) {
		if (!StringUtil.isEmpty(operate)) {
			//如果!打头,则为！
			if (operate.startsWith("!")) {
				// The prefix only ever sets the flag; an operate value without "!" does not clear
				// a flag that was set by the "not" attribute.
				notFlag = true;
				this.operate = operate.substring(1);
			} else {
				this.operate = operate;
			}
		} else {
			this.operate = operate;
		}
	}

	public void setResource(String resource) {
		this.resource = resource;
	}
}

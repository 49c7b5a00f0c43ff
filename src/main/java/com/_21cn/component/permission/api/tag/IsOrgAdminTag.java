/*
 * JSP tag that includes its body when PermissionHelper.isOrgAdmin(), XORed with the inherited not
 * flag, is true, and wraps any failure in a JspException.
 */
package com._21cn.component.permission.api.tag;

import com._21cn.component.permission.api.PermissionHelper;

import javax.servlet.jsp.JspException;

public class IsOrgAdminTag extends BasePermissionTag {

	private static final long serialVersionUID = 1L;

	@Override
	public int doStartTag() throws JspException {
		try {
			PermissionHelper p = PermissionHelper.getInstance();
			if (p.isOrgAdmin() ^ notFlag) {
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
		// The tag has no attributes of its own to reset, so only the superclass state is cleared.
		super.release();
	}

}

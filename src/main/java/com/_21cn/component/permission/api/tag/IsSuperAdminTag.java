/*
 * JSP tag that includes its body when PermissionHelper.isSuperAdmin(), XORed with the inherited
 * not flag, is true.
 */
package com._21cn.component.permission.api.tag;

import com._21cn.component.permission.api.PermissionHelper;

import javax.servlet.jsp.JspException;

public class IsSuperAdminTag extends BasePermissionTag {

	private static final long serialVersionUID = 1L;

	@Override
	public int doStartTag() throws JspException {
		try {
			PermissionHelper p = PermissionHelper.getInstance();
			// With not="true" the body is shown only to users who are not super admins.
			if (p.isSuperAdmin() ^ notFlag) {
				return EVAL_BODY_INCLUDE;
			} else {
				return SKIP_BODY;
			}
		} catch (Exception ex) {
			throw new JspException(ex);
		}
	}

}

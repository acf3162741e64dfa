/*
 * Holds one conference member entry whose id, name and memberDept are marked for Gson, and builds
 * a display label from them on demand. getShowUiName Base64-decodes name as UTF-8, picks a
 * language segment from the pipe-separated result, strips its zh= or en= prefix and appends id. It
 * falls back to id when name or the decoded text is empty. The label is cached in showUiName, so
 * later calls return it without decoding again.
 */
package com.talletia.softda.im.bean;

import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.annotations.Expose;
import com.talletia.softda.util.PreferenceUtil;

import java.io.UnsupportedEncodingException;

public class ConfMsgMemberContent {
	@Expose(deserialize = true, serialize = true)
	private String id;

	@Expose(deserialize = true, serialize = true)
	private String name;

	@Expose(deserialize = true, serialize = true)
	private String memberDept;

	private String showUiName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMemberDept() {
		return memberDept;
	}

	public void setMemberDept(String memberDept) {
		this.memberDept = memberDept;
	}

	public String getShowUiName() {
		if (TextUtils.isEmpty(showUiName))
		{
			if (TextUtils.isEmpty(name))
			{
				showUiName = id;
			}
			else
			{
				String nameStr = null;
				try {
					nameStr = new String(Base64.decode(name, Base64.NO_WRAP),"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (TextUtils.isEmpty(nameStr))
				{
					showUiName = id;
				}
				else
				{
					String[] nameArray = nameStr.split("\\|");
					if (null == nameArray || nameArray.length < 1)
					{
						showUiName = id;		
					}
					else if (nameArray.length == 1) 
					{
						showUiName = nameArray[0].replace("zh=", "").replace("en=", "");
					}
					else
					{
						// Example: name decoding to zh=A|en=B with id u1 gives Au1 when
						// PreferenceUtil.isChinese() is true and Bu1 otherwise. id is appended
						// with no separator, and only when it is non-empty and differs from the
						// picked segment.
						if (PreferenceUtil.isChinese())
						{
							showUiName = nameArray[0].replace("zh=", "");
						}
						else
						{
							showUiName = nameArray[1].replace("en=", "");
						}
					}

					if (!TextUtils.isEmpty(id) && !showUiName.equals(id))
					{
						showUiName += id;
					}
				}
			}
		}

		return showUiName;
	}

	@Override
	public String toString() {
		return "ConfMsgMemberContent{" +
				"id='" + id + '\'' +
				", name='" + name + '\'' +
				", memberDept='" + memberDept + '\'' +
				'}';
	}
}

/*
 * Stores and queries portrait records in the "userportraiturl" table through the
 * CommonDaoSupportImpl singleton, keyed by user id plus size label. addPortraitImageData looks for
 * an existing row with the same user and size, inserts when none is found, and updates when the
 * path or url differs; a matching row is left alone. Size "-1" selects the record saved without a
 * size.
 */
package com.uc108.ctimageloader.database;

import android.text.TextUtils;

import com.uc108.ctimageloader.data.ImageData;
import com.uc108.ctimageloader.tools.Tools;
import com.uc108.mobile.databasemanager.CommonDaoSupportImpl;

import java.util.ArrayList;
import java.util.List;

public class PortraitImageDataOperator {

	public static void addPortraitImageData(ImageData portraitData) {
		if (portraitData != null) {
			ImageData tmpData = null;
			// An empty url is stored as the literal "null" so that getContentValues still produces
			// values, since it rejects an empty url; ImageData.init turns "null" back into "" when
			// the row is read.
			if (TextUtils.isEmpty(portraitData.url)) {
				portraitData.url = "null";
			}
			if (TextUtils.isEmpty(portraitData.headFrameUrl)) {
				portraitData.headFrameUrl = "null";
			}
			if (portraitData.getSize().equals("-1")) {
				tmpData = getUserAvatarData(portraitData.userid);
			} else {
				ArrayList<ImageData> tmpArray = getUserAvatar(portraitData.userid, portraitData.getSize());
				// The query already filters on size, but only the first row is taken, and only
				// when its size equals the new record's size.
				if (tmpArray != null && !tmpArray.isEmpty() && tmpArray.get(0).getSize().equals(portraitData.getSize())) {
					tmpData = tmpArray.get(0);
				}
			}

			if (tmpData == null) {
				insert(portraitData);
			} else if (!portraitData.path.equals(tmpData.path) || !portraitData.url.equals(tmpData.url)) {
				update(portraitData);
			}
		}

	}

	private static void insert(ImageData data) {

		CommonDaoSupportImpl.getInstance().insert("userportraiturl", data);

	}


	/**
	 * Returns rows for this user with exactly this size, kept when the sizes are equal or compare
	 * non-negative, then sorted by Tools.sortArrayList; an empty size means "-1". Returns an empty
	 * list, not null, when nothing matches.
	 */
	public static ArrayList<ImageData> getUserAvatar(String userId, String size) {
		if (TextUtils.isEmpty(size)) {
			size = "-1";
		}
		ArrayList<ImageData> data = new ArrayList<ImageData>();
		List<ImageData> list = CommonDaoSupportImpl.getInstance().find(ImageData.class, "userportraiturl", null,
				"UserID=? and size=?", new String[] { userId, size }, null, null, null, null);
		if (list != null && !list.isEmpty()) {
			for (ImageData tmpData : list) {
				if (size.equals(tmpData.getSize()) || Tools.comparator(tmpData.getSize(), size) >= 0) {
					data.add(tmpData);
				}
			}
			if (!data.isEmpty()) {
				Tools.sortArrayList(data);
			}
		}
		return data;
	}

	public static ImageData getUserAvatar(String userId) {
		return getUserAvatarData(userId);
	}

	/**
	 * Returns the first unsized ("-1") row for the user, or null when there is none.
	 */
	private static ImageData getUserAvatarData(String userId) {
		List<ImageData> list = CommonDaoSupportImpl.getInstance().find(ImageData.class, "userportraiturl", null,
				"UserID=? and size=?", new String[] { userId, "-1" }, null, null, null, null);
		if (list != null && !list.isEmpty()) {
			return list.get(0);
		} else {
			return null;
		}
	}

	public static void update(ImageData data) {

		// Overwrites the row that matches the record's user id and its size as reported by
		// getSize.
		CommonDaoSupportImpl.getInstance().update("userportraiturl", data.getContentValues(), "UserID=? and size=?",
				new String[] { data.userid, data.getSize() });
	}

	/**
	 * Removes every row for the user, across all sizes.
	 */
	public static void deletePortraitImageData(String userid) {
		CommonDaoSupportImpl.getInstance().delete("userportraiturl", "UserID=?", new String[] { userid });
	}
}

/*
 * Collects the images of one folder in two parallel collections: plain paths in imagePathList and
 * RecentImgBean entries in mediaList. getCoverImagePath prefers the first non-.mp4 media entry and
 * falls back to the first plain path. imagePathListSort, when the media list is non-empty and
 * MeetingState.featureEnabled is set, rebuilds the path list from the sorted media.
 */
package com.talletia.softda.moa.bean;

import com.talletia.softda.util.MeetingState;
import com.talletia.softda.util.RecentImageUtils;
import com.talletia.softda.util.UcsLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ImageFolderInfoBean implements Serializable {
	
	private final static String TAG = "ImageFolderInfoBean";
	
	private static final long serialVersionUID = 1L;
	
	private String folderPath;
	
	/**
	 * Starts as "." until setFolderName is called.
	 */
	private String folderName = ".";
	
	/**
	 * Filled by addImagePath, and cleared and rebuilt by imagePathListSort.
	 */
	private List<String> imagePathList = new LinkedList<String>();

	private List<RecentImageUtils.RecentImgBean> mediaList = new ArrayList<RecentImageUtils.RecentImgBean>();

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}
	
	public void addImagePath(String ImagePath) {
		imagePathList.add(ImagePath);
	}

	public void addMediaBean(RecentImageUtils.RecentImgBean mediaBean) {
		mediaList.add(mediaBean);
	}

	/**
	 * Recreates the list if it has become null, so callers never get null back.
	 */
	public List<RecentImageUtils.RecentImgBean> getMediaList() {
		if (null == mediaList)
		{
			mediaList = new ArrayList<RecentImageUtils.RecentImgBean>();
		}
		return mediaList;
	}

	/**
	 * Example: media [a.mp4, b.jpg] returns b.jpg. The suffix test is case-sensitive, so "c.MP4"
	 * counts as an image. If every media entry ends in .mp4 or there is no media, the first plain
	 * path is returned, or null when there is none.
	 */
	public String getCoverImagePath() {
		if (mediaList != null && mediaList.size() > 0)
		{
			for (int i = 0; i < mediaList.size(); i++)
			{
				if (!mediaList.get(i).imgUrl.endsWith(".mp4"))
				{
					return mediaList.get(i).imgUrl;
				}
			}
		}

		if (imagePathList == null) {
			return null;
		}
		if (imagePathList.isEmpty()) {
			return null;
		} else {
			return imagePathList.get(0);
		}
	}
	
	/**
	 * 获取图片数量
	 */
	public int getImageToatlCount() {
		// Counts only imagePathList; media entries added with addMediaBean are not included.
		if (imagePathList == null) {
			return 0;
		}
		return imagePathList.size();
	}
	
	/**
	 * @return the folderPath
	 */
	public String getFolderPath() {
		return folderPath;
	}

	/**
	 * @param folderPath the folderPath to set
	 */
	public void setFolderPath(String folderPath) {
		this.folderPath = folderPath;
	}

	public List<String> getImagePathList() {
		return imagePathList;
	}

	/**
	 * 对list排序
	 */
	public List<String> imagePathListSort() {
		UcsLogger.logDebug(TAG, "imagePathListSort");
		// Skipped when mediaList is empty or the feature flag is off; the path list is then
		// returned unchanged.
		if (mediaList != null && mediaList.size() > 0 && MeetingState.featureEnabled) {
			try {
				// Sorts by RecentImgBean's own natural ordering and reorders mediaList in place.
				Collections.sort(mediaList);
				// After clearing, the path list holds exactly the sorted media URLs, and paths
				// added only through addImagePath are gone. An exception part-way through leaves
				// the list partly rebuilt and is only logged.
				imagePathList.clear();
				for (RecentImageUtils.RecentImgBean mediaBean : mediaList) {
					imagePathList.add(mediaBean.imgUrl);
				}
			}
			catch (Exception e)
			{
				UcsLogger.logDebug(TAG, "imagePathListSort Exception e:" + e.getMessage());
			}
		}
		// Returns the same list object getImagePathList gives, not a copy.
		return imagePathList;
	}

}

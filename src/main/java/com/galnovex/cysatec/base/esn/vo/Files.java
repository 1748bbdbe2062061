/*
 * Holds a message's attachments in four lists (image, video, audio and generic file) plus a UI
 * flag for whether the list is expanded. Any list may be null. hasFile, getTotalSize and
 * getFileList all skip null lists, so callers need to set only the kinds that are present.
 */
package com.galnovex.cysatec.base.esn.vo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Files implements Serializable {
	private List<MemailFile> image;
	private List<MemailFile> video;
	private List<MemailFile> audio;
	private List<MemailFile> file;
	private boolean isFileListExpand; //展开成员文件列表

	public List<MemailFile> getImage() {
		return image;
	}

	/**
	 * Flags every element as an image before storing the list, so the flag travels with each
	 * MemailFile. The list must not be null here, since it is iterated before being stored.
	 */
	public void setImage(List<MemailFile> image) {
		for (MemailFile imageFile : image) {
			imageFile.setIsImg(true);
		}
		this.image = image;
	}

	public void setVideos(List<MemailFile> video) {
		this.video = video;
	}

	public List<MemailFile> getVideo() {
		return video;
	}

	public void setAudios(List<MemailFile> audio) {
		this.audio = audio;
	}

	public List<MemailFile> getAudio() {
		return audio;
	}

	public List<MemailFile> getFile() {
		return file;
	}

	public void setFile(List<MemailFile> file) {
		this.file = file;
	}

	/**
	 * True when at least one of the four lists is non-null and non-empty; with all four null or
	 * empty it returns false.
	 */
	public boolean hasFile() {
		if ((image != null && image.size() > 0) || (video != null && video.size() > 0) || (audio != null && audio.size() > 0) || (file != null && file.size() > 0))
			return true;
		else
			return false;
	}

	/**
	 * Adds getFilesize over all four lists, skipping null ones. With no files it returns 0; for
	 * example, two images of 100 and 50 plus one file of 10 give 160.
	 */
	public long getTotalSize() {
		long totalSize = 0;
		if (image != null) {
			for (MemailFile file : image) {
				totalSize += file.getFilesize();
			}
		}
		if (video != null) {
			for (MemailFile file : video) {
				totalSize += file.getFilesize();
			}
		}
		if (audio != null) {
			for (MemailFile file : audio) {
				totalSize += file.getFilesize();
			}
		}

		// this.file is needed because the loop variable named file hides the field inside the
		// loop.
		if (this.file != null) {
			for (MemailFile file : this.file) {
				totalSize += file.getFilesize();
			}
		}
		return totalSize;
	}

	/**
	 * Builds a new list on each call, in the order image, video, audio, file. Adding to the result
	 * leaves the stored lists unchanged, and with nothing set the result is empty, not null.
	 */
	public List<MemailFile> getFileList() {
		List<MemailFile> fileList = new ArrayList<MemailFile>();
		if (image != null && image.size() > 0) {
			fileList.addAll(image);
		}
		if (video != null && video.size() > 0) {
			fileList.addAll(video);
		}
		if (audio != null && audio.size() > 0) {
			fileList.addAll(audio);
		}
		if (file != null && file.size() > 0) {
			fileList.addAll(file);
		}

		return fileList;
	}

	public boolean isFileListExpanded() {
		return isFileListExpand;
	}

	public void setFileListExpand(boolean isFileListExpand) {
		this.isFileListExpand = isFileListExpand;
	}

}

/*
 * Deletes junk files and folders on a background thread. The item to delete comes either from a
 * single JunkItemNode or from every checked item in a list of JunkSection groups. cleanJunk
 * chooses which path collection of an item to delete. deleteFile first tries a shell rm -r and
 * then walks whatever is left with java.io.File. A single deletedCount is shared by the shell,
 * file and directory deletions, and it paces the work with a 20 ms sleep every batchSize deletions
 * when showTip is set.
 */
package com.app.battery.pro.hizar.badge;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.app.battery.pro.hizar.bean.JunkListDetail;
import com.app.battery.pro.hizar.cleaner.model.JunkItemNode;
import com.app.battery.pro.hizar.cleaner.model.JunkSection;
import com.app.battery.pro.hizar.util.JunkFileUtils;
import com.app.battery.pro.hizar.util.ShellUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;

public final class JunkCleaner {
	
	Context context = null;
	JunkManager manager = null;
	/**
	 * Counts every deletion attempt made by this cleaner across all items, whether done by shell,
	 * on a file or on an emptied directory; the pauses are keyed to its multiples of batchSize.
	 */
	private int deletedCount = 0;
	private int batchSize = 10;
	JunkItemNode item = null;
	List<JunkSection> groups = null;

	/**
	 * 垃圾清理构造函数
	 * @param context
	 * @param manager
	 * @param item 要清理的垃圾项
	 */
	public JunkCleaner(Context context,JunkManager manager, JunkItemNode item) {
		this.context = context;
		this.manager = manager;
		this.item = item;
		groups = null;
	}
	
	/**
	 * 垃圾清理的构造函数
	 * @param context
	 * @param manager
	 * @param groups
	 */
	public JunkCleaner(Context context,JunkManager manager,List<JunkSection> groups) {
		this.context = context;
		this.manager = manager;
		this.item = null;
		this.groups = groups;
	}
	
	/**
	 * Both strategies run one after the other: a shell removal when the SDK is ICE_CREAM_SANDWICH
	 * or newer, then a Java tree delete for anything that still exists, so a failed or partial rm
	 * is still cleaned up.
	 */
	private void deleteFile(File file, boolean isMain) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			try {
				deletePath(file.getAbsolutePath(), isMain);
			} catch (OutOfMemoryError e) {
			} catch (Exception e) {
			}
		}
		try {
			if (file.exists())
				deleteTree(file, isMain);
		} catch (Exception e) {

		}
	}

	private final void deletePath(String path, boolean showTip) {
		try {
			// Refuses an empty path and a bare root path, so rm -r is never aimed at the
			// filesystem root.
			if (TextUtils.isEmpty(path) || path.trim().equals("/")){return;}

			File deleteFile = new File(path);
			if (!deleteFile.exists()) {
				return;
			}
			// The path is single-quoted so spaces or shell metacharacters in file names cannot
			// split or extend the command.
			String cmd = "rm -r " + quoteShellArg(path);
			ShellUtils.execDeleteJunkWithProcess(cmd);
			deletedCount ++;
			// With batchSize 10, the pause happens after the 1st, 10th, 20th and later multiples
			// of ten shell deletions.
			if (showTip && (deletedCount % batchSize == 0 || deletedCount <=1 )) {
				SystemClock.sleep(20);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wraps the argument in single quotes and turns each embedded quote into '\'' (close, escaped
	 * quote, reopen); for example a'b becomes 'a'\''b'.
	 */
	private static String quoteShellArg(String arg) {
		return "'" + arg.replace("'", "'\\''") + "'";
	}

	/**
	 * Does a breadth-first walk. Files are deleted as they are met and directories are queued, so
	 * each directory is emptied before it is removed itself.
	 */
	private void deleteTree(File f, boolean showTip) {
		LinkedList<File> dirs = new LinkedList<File>();
		File[] children;
		try {
			children = f.listFiles();
		} catch (java.lang.OutOfMemoryError e) {
			return;
		}
		// A null listing means f is a plain file or a directory that cannot be listed, so it gets
		// a single delete attempt.
		if (children == null) {
			deleteOne(f, showTip);
			return;
		}

		for (int i = 0; i < children.length; i++) {
			File child = children[i];
			if (child.isDirectory()) {
				dirs.add(child);
			} else {
				deleteOne(child, showTip);
			}
		}
		File dir;
		List<File> emptyDirs = new LinkedList<File>();
		File emptyDir = null;
		// Subdirectories are appended to the end of the queue, so emptyDirs holds every parent
		// before its children.
		while (!dirs.isEmpty()) {
			dir = dirs.removeFirst();
			if (dir.isDirectory()) {
				emptyDirs.add(dir);
				try {
					children = dir.listFiles();
					if (children == null)
						continue;
				} catch (java.lang.OutOfMemoryError e) {
					continue;
				}
				for (int i = 0; i < children.length; i++) {
					File child = children[i];
					if (child.isDirectory()) {
						dirs.add(child);
					} else {
						deleteOne(child, showTip);
					}
				}
			} else {
				deleteOne(dir, showTip);
			}
		}

		// 由深到浅删除已清空的目录
		int emptyDirsSize = emptyDirs.size();
		// Walking emptyDirs from its end removes children before parents, because a non-empty
		// directory cannot be deleted with File.delete.
		while (emptyDirsSize > 0) {
			deletedCount ++;
			emptyDir = emptyDirs.get(emptyDirsSize - 1);
			emptyDir.delete();
			if (showTip && deletedCount % batchSize == 0) {
				SystemClock.sleep(20);
			}
			emptyDirsSize --;
		}

		dirs.clear();
		emptyDirs.clear();
		// The root is deleted last, once its subtree has been emptied.
		f.delete();
	}


    /**
     * The counter goes up even when delete fails, but the pause only happens after a successful
     * delete.
     */
    private void deleteOne(File file, boolean showTip) {
    	deletedCount ++;
		if (file.delete()) {
			if (showTip && deletedCount % batchSize == 0) {
				SystemClock.sleep(20);
			}
		}
    }
	
	/**
	 * 删除本地项目
	 * clean_junk
	 * @param item
	 */
	public final void cleanJunk(JunkItemNode item) {
		// Only the first branch that matches is used, and each branch returns. Expandable items
		// delete their detail paths, and the other types delete their own path set. Items that
		// match none of the branches fall back to their single path.
		if (item.content.displayMode == 1) {
			List<JunkListDetail> listDetails = item.getExpandableContent();
			for (JunkListDetail detail : listDetails) {
				if (detail == null)
					continue;
				// A regex detail lists its matched paths in pathList and has no single path to
				// delete.
				if (detail.isRegex) {

					List<String> paths = detail.pathList;
					for (String s : paths) {
						deleteFile(new File(s), false);
					}
					continue;
				}

				if (detail.path != null) {
					deleteFile(new File(detail.path), false);
				}
			}
			return;
		}
		if (item.getContent().junkType == 3) {
			for (String path : item.content.junkResidualPathList) {
				if(path != ""){
					deleteFile(new File(path), false);
				}
			}
			return;
		}
		if (item.getContent().systemType == 2 && item.getContent().emptyFolderSet != null) {
			for (String s : item.getContent().emptyFolderSet) {
				deleteFile(new File(s), false);
			}
			return;
		}
		if (item.getContent().systemType == 4 && item.getContent().otherCacheFolderSet != null) {
			for (String s : item.getContent().otherCacheFolderSet) {
				deleteFile(new File(s), false);
			}
			return;
		}
		if (item.getContent().systemType == 41 && item.getContent().otherCacheFolderSet != null) {
			for (String s : item.getContent().otherCacheFolderSet) {
				deleteFile(new File(s), false);
			}
			return;
		}
		if (item.getContent().systemType == 5 && item.getContent().logFileSet != null) {
			for (String s : item.getContent().logFileSet) {
				deleteFile(new File(s), false);
			}
			return;
		}
		if (item.getContent().systemType == 6 && item.getContent().tempFileSet != null) {
			for (String s : item.getContent().tempFileSet) {
				deleteFile(new File(s), false);
			}
			return;
		}
		// Reached only when no earlier branch returned.
		if (item != null && item.getContent() != null && item.getContent().path != null) {
			// For junk type 1 a plain delete is tried first, and the content-provider delete is
			// used only if the file still exists afterwards.
			if (item.getContent().junkType == 1) {
				String filePath = item.getContent().path;
				File file = new File(filePath);
				if(file.exists() && !file.delete()){
					JunkFileUtils.deleteFileContentProvider(context,filePath);
				}
			}
			// This is the only call that passes showTip as true, so the pacing sleeps apply only
			// to single-path items.
			deleteFile(new File(item.getContent().path), true);
		}
	}
	
	/**
	 * 开始清除所有
	 */
	public final void start() {
		// A single item takes precedence over groups. The work runs on a new unjoined thread, so
		// start returns before any file is removed.
		if(item != null){
			new Thread(new Runnable() {
				@Override
				public void run() {
					cleanJunk(item);
				}
			}).start();
		}else if(groups != null){
			new Thread(new Runnable() {
				@Override
				public void run() {
					for(JunkSection group: groups){
						List<JunkItemNode> items = group.getItems();
						for(JunkItemNode item: items){
							// Only items whose checkType is 2 are cleaned; every other item in a
							// group is skipped.
							if(item.checkType == 2)
								cleanJunk(item);
						}
					}
				}
			}).start();
		}
	}
}

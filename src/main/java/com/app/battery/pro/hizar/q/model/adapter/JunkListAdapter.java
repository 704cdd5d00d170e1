/*
 * Feeds a pinned-header sectioned list of junk groups. Each JunkSection becomes a header row, its
 * display items become item rows, and an item whose content has display mode 1 adds detail
 * sub-rows. Row views are recycled by a tag under R.id.item_type (0 header, 1 item, 2 sub-item),
 * and a fresh layout is inflated when a recycled view carries another type. Row and header clicks
 * go to the list's SectionClickListener, while check icon taps go to the OnCheckChangedListener.
 * check and uncheck update item check types and recompute the section's aggregate state, which the
 * header and item views read on their next render.
 */
package com.app.battery.pro.hizar.q.model.adapter;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.app.battery.pro.hizar.bean.JunkListDetail;
import com.app.battery.pro.hizar.bean.JunkListModel;
import com.app.battery.pro.hizar.cleaner.model.JunkItemNode;
import com.app.battery.pro.hizar.cleaner.model.JunkSection;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.view.PinnedHeaderListView;
import com.app.battery.pro.hizar.util.AppIconLoader;
import com.app.battery.pro.hizar.util.DateUtil;
import com.app.battery.pro.hizar.util.JunkFileUtils;
import com.shamanland.fonticon.FontIconDrawable;

import java.util.List;

public final class JunkListAdapter extends SectionedListAdapter {

   /**
    * Receives taps on check icons. Item taps pass the requested status (true when the item is not
    * fully checked), and header taps pass the section index with -1 as the position.
    */
   public static interface OnCheckChangedListener {
      public void onCheckChanged(View checkView, JunkListAdapter adapter,
            int sectionIndex, int position, boolean newStatus);

      public void onCheckTitleChanged(View checkView, JunkListAdapter adapter,
            int sectionIndex, int position);
   }

   private Context context;
   /**
    * Counts and lookups index this list directly, so the caller's changes to it or to its sections
    * show on the next render.
    */
   private List<JunkSection> sections;
   /**
    * Set through setOnCheckChangedListener and called from the check icon click handlers in item
    * and header views.
    */
   private OnCheckChangedListener checkListener;

   public JunkListAdapter(Context context, List<JunkSection> sectionIndex) {
      this.sections = sectionIndex;
      this.context = context;
   }

   // check states: 0 = none, 1 = partly, 2 = all
   public void check(int sectionIndex, int itemIndex) {
      // Marks a whole section (itemIndex -1) or a single item as fully checked, then recomputes
      // the section's aggregate check type from all of its items.
      JunkSection section = (JunkSection) getItem(sectionIndex, -1, -1);

      // With itemIndex -1, every item and the section become state 2, and the recount below is
      // skipped.
      if (itemIndex == -1) {
         section.setCheckStatus(true);
         section.checkType = 2;

         for (JunkItemNode item : section.items) {
            item.checkType = 2;
         }
         return;
      }

      List<JunkItemNode> items = section.getItems();
      // An out-of-range index changes no item, but the section state is still recomputed below.
      if (items != null && items.size() > itemIndex) {

         JunkItemNode item = items.get(itemIndex);
         item.checkType = 2;
      }

      // Any state other than 2, including partly (1), counts as not checked. Example: three items
      // in states 2, 2 and 0 give NOT 1 and ALL 2; neither equals 3, so the section becomes 1;
      // three items in state 2 make it 2.
      int NOT_CHECK_SIZE = 0, ALL_CHECK_SIZE = 0;
      for (JunkItemNode checker : section.items) {
         if (checker.checkType != 2) {
            NOT_CHECK_SIZE++;
         }
         else {
            ALL_CHECK_SIZE++;
         }
      }
      if (NOT_CHECK_SIZE == items.size()) {
         section.checkType = 0;
      }
      else if (ALL_CHECK_SIZE == items.size()) {
         section.checkType = 2;
      }
      else {
         section.checkType = 1;
      }
      // The section's check status is true only when no item is below state 2.
      section.setCheckStatus(NOT_CHECK_SIZE == 0);
   }

   /**
    * Reads the icon of an APK file from its path by parsing the archive with PackageManager. An
    * empty path returns null, while a parse failure or missing package info falls back to the
    * system default app icon. Exceptions are printed and swallowed.
    */
   protected Drawable getApkIcon(String apkPath) {
      if (TextUtils.isEmpty(apkPath)) {
         return null;
      }
      Drawable appIcon = null;
      try {
         PackageManager pm = context.getPackageManager();
         PackageInfo info = pm.getPackageArchiveInfo(apkPath,
               PackageManager.GET_ACTIVITIES);
         if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
               // point the archive's application info at the file so its icon can be loaded
               appInfo.sourceDir = apkPath;
               appInfo.publicSourceDir = apkPath;
            }
            appIcon = appInfo.loadIcon(pm);
         }
      }
      catch (Exception e) {
         e.printStackTrace();
      }
      if (null == appIcon) {
         appIcon = context.getResources().getDrawable(
               android.R.drawable.sym_def_app_icon);
      }

      return appIcon;
   }

   /**
    * Reports the check layout id to the base adapter as the clickable sub-view of a row.
    */
   @Override
   public int getClickSubViewResId() {
      return R.id.check_layout;
   }

   /**
    * Counts display items rather than the full item list that check and uncheck walk.
    */
   @Override
   public int getCountForSection(int section) {
      JunkSection so = sections.get(section);
      return so.getDisplayItems().size();

   }

   /**
    * The -1 indexes select the level. itemIndex -1 returns the JunkSection, and subItemIndex -1
    * returns the JunkItemNode from the display items. Otherwise it returns an entry of the item's
    * expandable content when its display mode is 1, else null. Example: getItem(0, 2, -1) returns
    * the third display item of the first section.
    */
   @Override
   public Object getItem(int sectionIndex, int itemIndex, int subItemIndex) {
      if (itemIndex == -1) {
         return sections.get(sectionIndex);
      }
      else if (subItemIndex == -1) {
         return sections.get(sectionIndex).getDisplayItems()
               .get(itemIndex);
      }
      JunkItemNode so = sections.get(sectionIndex).getDisplayItems()
            .get(itemIndex);
      // display mode 1 = expandable
      if (so.content.displayMode == 1) {
         return so.getExpandableDiaplayContent().get(
               subItemIndex);
      }
      return null;
   }

   /**
    * Every row reports id 0, so ids cannot tell rows apart.
    */
   @Override
   public long getItemId(int section, int position, int subPosition) {
      return 0;
   }

   /**
    * Builds an item row. It binds the content's name, icon, advice, size and check icon, and shows
    * the expand marker for an expandable item that is not expanded.
    */
   @Override
   public View getItemView(final int sectionIndex, final int itemIndex,
         View convertView, ViewGroup parent) {
      final JunkItemNode checker = (JunkItemNode) getItem(sectionIndex, itemIndex, -1);

      if (checker == null) {
         return new View(context);
      }

      // Views tagged as headers (0) or sub-items (2) use other layouts, so they are replaced
      // instead of reused.
      if (convertView == null
            || ((Integer) convertView.getTag(R.id.item_type)).intValue() != 1) {
         LayoutInflater inflator = (LayoutInflater) parent.getContext()
               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         convertView = inflator.inflate(R.layout.junk_list_item_view,
               null);
      }
      JunkListModel so = checker.getContent();
      View viewItem = convertView.findViewById(R.id.content_item);
      // The index pair is stored on the view so the click handler reads the section and item at
      // click time, after any rebinding of a recycled row.
      viewItem.setTag(new int[] { sectionIndex, itemIndex });
      viewItem.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            int index[] = (int[]) v.getTag();
            PinnedHeaderListView view = getListView();
            PinnedHeaderListView.SectionClickListener listener = (PinnedHeaderListView.SectionClickListener) view
                  .getOnItemClickListener();
            if (listener != null) {
               // Forwarded as an item click, with the section index as the third argument and the
               // item position as the fourth.
               listener.onItemClick(view, null, index[0], index[1], 0);
            }
         }
      });

      TextView txtItem = viewItem.findViewById(R.id.package_name);
      txtItem.setText(so.appName);

      final ImageView packageIcon = viewItem
            .findViewById(R.id.package_icon);
      // The icon is chosen in this order: system type 41, system types 2 to 6 (a tinted folder
      // font icon), junk type 23 (an AQuery image from the path), then the junk-type branches
      // below.
      if (so.systemType == 41) {
         packageIcon.setImageResource(R.drawable.userjunk);
      }
      else if (so.systemType == 2
            || so.systemType == 3
            || so.systemType == 4
            || so.systemType == 5
            || so.systemType == 6) {
         // The theme's icon_color attribute tints the folder icon, with battery_green_light as the
         // fallback when the theme does not set it. The TypedArray is recycled right after the
         // read.
         TypedArray a = context.getTheme().obtainStyledAttributes(
               new int[] { R.attr.icon_color });
         int mColor = a.getColor(0, context.getResources().getColor(R.color.battery_green_light));
         a.recycle();
         FontIconDrawable iconDrawble = FontIconDrawable.inflate(context, R.xml.folder_icon);
         iconDrawble.setTextColor(mColor);
         iconDrawble.setTextSize(DateUtil.dpToPx(context, 40));
         packageIcon.setImageDrawable(iconDrawble);
      }
      else if (so.junkType == 23) {
         AQuery helper = new AQuery(convertView).id(R.id.package_icon);
         // Loads so.path with memory and file caching at a target width of 100, falling back to
         // the default app icon.
         helper.image(
               so.path,
               true,
               true,
               100,
               android.R.drawable.sym_def_app_icon);
      }
      else {
         if (so.junkType == 5) {
            // The APK icon is cached on the content, so the archive is parsed once per item rather
            // than on every rebind.
            if (so.iconDrawable == null) {
               so.iconDrawable = getApkIcon(so.path);
            }
            if (so.iconDrawable == null) {
               packageIcon.setImageResource(android.R.drawable.sym_def_app_icon);
            }
            else {
               packageIcon.setImageDrawable(so.iconDrawable);
            }
         }
         else if (so.junkType == 22) {

            // Requests a 60x60 micro thumbnail of the video at the path, and uses the uninstall
            // SVG when no bitmap comes back.
            Bitmap thumbnail = JunkFileUtils.getVideoThumbnail(so.path, 60, 60,
                  Thumbnails.MICRO_KIND);
            if (thumbnail != null) {
               packageIcon.setImageBitmap(thumbnail);
            }
            else {
               DateUtil.setSvg(packageIcon, context,
                     R.xml.uninstall_icon, 24);
            }

         }
         else if (so.junkType == 3) {
            packageIcon.setImageResource(R.drawable.residual_icon);
         }
         else if (so.junkType != 1) {
            // The icon view is tagged with the package name, and the asynchronous callback
            // compares that tag before setting its bitmap.
            final String pkgName = checker.getContent().packageName;
            packageIcon.setTag(pkgName);
            PackageManager pm = context.getPackageManager();
            try {
               Bitmap icon = AppIconLoader.getInstance().loadImage(pkgName,
                     DateUtil.dpToPx(context, 40),
                     DateUtil.dpToPx(context, 40),
                     pm,
                     null,
                     new AppIconLoader.OnImageLoadListener() {

                        @Override
                        public void onImageLoader(Bitmap bitmap, String tag) {
                           if (bitmap != null && packageIcon != null) {
                              if (String.valueOf(packageIcon.getTag()) == pkgName) {
                                 packageIcon.setImageBitmap(bitmap);
                              }
                           }
                        }
                     });
               // The bitmap returned at once is applied only on Jelly Bean and later. Exceptions
               // from loading are ignored, which leaves the view's previous image.
               if (packageIcon != null) {
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                     packageIcon.setImageBitmap(icon);
                  }
               }
            }
            catch (Exception e) {
            }
         }
         else {
            // Any remaining item (junk type 1) uses the installed package's icon, cached on the
            // content like the APK icon.
            if (so.iconDrawable == null) {
               so.iconDrawable = getPackageIcon(so.packageName);
            }
            if (so.iconDrawable == null) {
               packageIcon.setImageResource(android.R.drawable.sym_def_app_icon);
            }
            else {
               packageIcon.setImageDrawable(so.iconDrawable);
            }
         }
      }
      TextView txtAdvice = viewItem
            .findViewById(R.id.package_handle_advice);
      txtAdvice.setVisibility(View.VISIBLE);
      txtAdvice.setText(so.getAdvice(context, so.advice));

      TextView txtSize = viewItem
            .findViewById(R.id.package_data_size);
      txtSize.setText(DateUtil.valueToDiskSize(so.size));

      ImageView selectView = viewItem
            .findViewById(R.id.package_selected);
      selectView.setVisibility(View.VISIBLE);
      selectView.setTag(new int[] { sectionIndex, itemIndex });

      // Only state 2 shows as selected, so partly checked items look unselected.
      if (checker.checkType == 2) {
         selectView.setImageDrawable(context.getResources().getDrawable(
               R.drawable.item_selected));

      }
      else {
         selectView.setImageDrawable(context.getResources().getDrawable(
               R.drawable.item_unselected));

      }
      selectView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            int index[] = (int[]) v.getTag();
            // The requested status is the opposite of the current full-check state. The adapter
            // itself changes no state here.
            checkListener.onCheckChanged(v, JunkListAdapter.this, index[0],
                  index[1], checker.checkType != 2);
         }

      });
      // Hidden first so a recycled row never keeps the marker; it shows only for display-mode-1
      // items that are not expanded.
      convertView.findViewById(R.id.expandable_label).setVisibility(View.INVISIBLE);
      if(checker.content.displayMode == 1) {
         if(checker.isExpandableStatus()) {
            convertView.findViewById(R.id.expandable_label).setVisibility(View.INVISIBLE);
         } else {
            convertView.findViewById(R.id.expandable_label).setVisibility(View.VISIBLE);
         }
      }
      // Marks the view as an item row for the recycling check.
      convertView.setTag(R.id.item_type, 1);
      return convertView;
   }

   @Override
   public PinnedHeaderListView.SubViewClickListener getOnSubViewClickListener() {
      // subViewClickListener comes from the base adapter.
      return subViewClickListener;
   }

   /**
    * Looks up a package's icon, passing GET_UNINSTALLED_PACKAGES. An empty name, null info or any
    * exception, such as an unknown package, returns null so that callers can fall back.
    */
   protected Drawable getPackageIcon(String pkgName) {
      if (TextUtils.isEmpty(pkgName)) {
         return null;
      }
      try {
         PackageManager pm = context.getPackageManager();
         ApplicationInfo ai = pm.getApplicationInfo(pkgName,
               PackageManager.GET_UNINSTALLED_PACKAGES);
         if (ai == null) {
            return null;
         }
         return ai.loadIcon(pm);
      }
      catch (Exception e) {
      }

      return null;
   }

   @Override
   public int getSectionCount() {

      return sections.size();
   }

   @Override
   public View getSectionHeaderView(final int sectionIndex,
         View convertView, ViewGroup parent) {
      // Builds a header row with the group name, total size, collapse arrow and check-all icon.
      JunkSection so = (JunkSection) getItem(sectionIndex, -1, -1);

      if (so == null) {
         return new View(context);
      }

      // A header view is reused only when it is tagged 0.
      if (convertView == null
            || ((Integer) convertView.getTag(R.id.item_type)).intValue() != 0) {

         LayoutInflater inflator = (LayoutInflater) parent.getContext()
               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         convertView = inflator.inflate(R.layout.junk_list_item,
               null);
         Log.d("vvvvvvvvvvvv", "bbbbbbbbbbbbb");
      }
      else {
         Log.d("vvvvvvvvvvvv", "ccccccccccccc");
      }
      View headerView = convertView.findViewById(R.id.group_bar);

      // The section index is kept on the view so the click handler passes the right section to
      // onSectionClick.
      headerView.setTag(sectionIndex);
      headerView.setOnClickListener(new View.OnClickListener() {

         @Override
         public void onClick(View v) {
            PinnedHeaderListView view = getListView();
            PinnedHeaderListView.SectionClickListener listener = (PinnedHeaderListView.SectionClickListener) view
                  .getOnItemClickListener();
            if (listener != null) {
               listener.onSectionClick(view, null, (Integer) v.getTag(), 0);
            }
         }
      });
      ((TextView) convertView.findViewById(R.id.junk_group_name))
            .setText(so.getContent().nameResId);
      TextView sizeTxt = convertView
            .findViewById(R.id.junk_group_size);
      sizeTxt.setVisibility(View.VISIBLE);

      sizeTxt.setText(DateUtil.valueToDiskSize(so.getContent().size));

      ImageView collapse = convertView
            .findViewById(R.id.junk_group_collaspe);

      // Open sections show the arrow unrotated; closed ones rotate it 180 degrees.
      collapse.setRotation(so.openStatus ? 0 : 180);
      final ImageView selectView = convertView
            .findViewById(R.id.junk_group_check_all);

      selectView.setVisibility(View.VISIBLE);
      // The -1 item index marks the check-all icon, and it is passed on to onCheckTitleChanged.
      selectView.setTag(new int[] { sectionIndex, -1 });
      // Only state 2 shows as selected, so a partly checked section (1) looks unselected.
      selectView.setImageDrawable(so.checkType == 0 || so.checkType == 1 ? context
            .getResources().getDrawable(R.drawable.item_unselected) : context
            .getResources().getDrawable(R.drawable.item_selected));
      selectView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(final View v) {
            int index[] = (int[]) v.getTag();
            checkListener
                  .onCheckTitleChanged(v, JunkListAdapter.this, index[0], index[1]);
         }
      });
      convertView.setTag(R.id.item_type, 0);
      return convertView;
   }

   @Override
   public int getSubItemCountForSectionAndItem(int section, int item) {
      JunkItemNode so = sections.get(section).getDisplayItems()
            .get(item);
      // Only display-mode-1 items have sub-rows, counted from their expandable content; all others
      // report 0.
      if (so.content.displayMode == 1) {
         return so.getExpandableDiaplayContent().size();
      }
      return 0;
   }

   @Override
   public View getSubitemView(int sectionIndex, int itemIndex,
         int subItemIndex, View convertView, ViewGroup parent) {
      JunkListDetail so = (JunkListDetail) getItem(sectionIndex, itemIndex, subItemIndex);
      // A missing detail throws at once rather than producing an empty row.
      if (so == null) {
         throw new NullPointerException();
      }

      if (convertView == null
            || ((Integer) convertView.getTag(R.id.item_type)).intValue() != 2) {
         LayoutInflater inflator = (LayoutInflater) parent.getContext()
               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         convertView = inflator
               .inflate(R.layout.junk_detail, null);
      }
      ImageView iconView = convertView
            .findViewById(R.id.junk_detail_icon);

      // A detail naming a package shows that package's icon, which is null if it cannot be loaded;
      // other details show the trash can SVG.
      if (!TextUtils.isEmpty(so.pkgName)) {
         iconView.setImageDrawable(getPackageIcon(so.pkgName));
      }
      else {
         DateUtil.setSvg(iconView, context,
               R.xml.trashcan_icon, 24);
      }
      convertView.findViewById(R.id.lock_img);

      TextView txtItem = convertView
            .findViewById(R.id.junk_detail_desc);
      txtItem.setText(so.memo);
      TextView txtSize = convertView
            .findViewById(R.id.junk_detail_size);
      txtSize.setText(DateUtil.valueToDiskSize(so.size));
      convertView.setTag(R.id.item_type, 2);
      return convertView;
   }

   @Override
   public boolean isEmpty() {
      // Sums the display items of all sections, so it returns true when no section has any item,
      // even if sections exist.
      int size = 0;
      for (int i = 0; i < getSectionCount(); i++) {
         size += getCountForSection(i);
      }
      return size == 0;
   }

   public void setOnCheckChangedListener(OnCheckChangedListener l) {
      this.checkListener = l;

   }

   public void uncheck(int sectionIndex, int itemIndex) {
      // Mirrors check with state 0. Unlike check, the section's check status ends false after
      // every call, including a single-item uncheck.
      JunkSection section = (JunkSection) getItem(sectionIndex, -1, -1);

      if (itemIndex == -1) {
         section.setCheckStatus(false);
         section.checkType = 0;

         for (JunkItemNode item : section.items) {
            item.checkType = 0;
         }
         return;
      }

      List<JunkItemNode> items = section.getItems();
      if (items != null && items.size() > itemIndex) {
         items.get(itemIndex).checkType = 0;
         JunkSection junkGroup = (JunkSection) getItem(
               sectionIndex, -1, -1);
         JunkItemNode junkItem = junkGroup.getItems().get(itemIndex);
         junkItem.checkType = 0;
      }

      int NOT_CHECK_SIZE = 0, ALL_CHECK_SIZE = 0;
      for (JunkItemNode checker : section.items) {

         if (checker.checkType != 2) {
            NOT_CHECK_SIZE++;
         }
         else {
            ALL_CHECK_SIZE++;
         }
      }
      // Example: after an uncheck leaves items in states 2, 0 and 0, NOT is 2 and ALL is 1 of 3,
      // so the section becomes 1.
      if (NOT_CHECK_SIZE == items.size()) {
         section.checkType = 0;
      }
      else if (ALL_CHECK_SIZE == items.size()) {
         section.checkType = 2;
      }
      else {
         section.checkType = 1;
      }
      section.setCheckStatus(false);
   }

}

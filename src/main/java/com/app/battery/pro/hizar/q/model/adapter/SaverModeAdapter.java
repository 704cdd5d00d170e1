/*
 * Binds a list of SaverModeBean entries to save_mode_item rows. The first four positions get fixed
 * names and icons, and later positions show the bean's own title. Each row's radio icon follows
 * the bean's enabled flag, except the entry whose title matches the add-mode string, which shows
 * an add icon and hides the edit text. Rows are reused through convertView without a type check,
 * since every row uses one layout.
 */
package com.app.battery.pro.hizar.q.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.battery.pro.hizar.bean.SaverModeBean;
import com.app.battery.pro.hizar.q.R;
import com.app.battery.pro.hizar.q.view.savemode.SaverModeEditDialog;
import com.app.battery.pro.hizar.util.DateUtil;

import java.util.List;

public final class SaverModeAdapter extends BaseAdapter {
   /**
    * A null list gives a count of 0 and null items.
    */
   private List<SaverModeBean> modes = null;
   private Context context = null;
   private OnModeClickListener checkListener = null;
   private SaverModeEditDialog.EditListener modeSelectListener = null;

   /**
    * Declares no methods; checkListener holds this type.
    */
   public interface OnModeClickListener {

   }

   public SaverModeAdapter(Context context, List<SaverModeBean> modes) {
      super();
      this.modes = modes;
      this.context = context;
   }

   @Override
   public int getCount() {

      if (modes != null)
         return modes.size();
      return 0;
   }

   @Override
   public SaverModeBean getItem(int position) {

      if (modes != null)
         return modes.get(position);
      return null;
   }

   @Override
   public long getItemId(int position) {
      return 0;
   }
   
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      final SaverModeBean mode = getItem(position);
      // The inflater comes from the stored context rather than the parent.
      if (convertView == null) {
         LayoutInflater inflator = (LayoutInflater) context
               .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         convertView = inflator.inflate(R.layout.save_mode_item,
               null);
      }

      TextView modeName, editText;
      TextView summary, selectedIcon;

      selectedIcon = convertView.findViewById(R.id.selected_icon);
      DateUtil.setSvg(selectedIcon, context,
            mode.enabled ? R.xml.radio_check_icon
                  : R.xml.radio_uncheck_icon, 24);
      editText = convertView
            .findViewById(R.id.txt_edit);
      // The title is compared with the localized add-mode string. The add icon set here replaces
      // the radio icon set just above, so the two calls must stay in this order.
      if (mode.title.equals(context.getString(R.string.activity_mode_add))) {
         DateUtil.setSvg(selectedIcon, context, R.xml.add_icon, 24);
         editText.setVisibility(View.GONE);
      } else {
         editText.setVisibility(View.VISIBLE);
      }

      modeName = convertView.findViewById(R.id.mode_name);

      ImageView modeImg = convertView.findViewById(R.id.mode_img);
      // Positions 0 to 3 ignore the bean's title and use fixed strings and icons. For example,
      // position 5 shows mode.title with the avatar icon.
      switch (position) {
      case 0:
         modeName.setText(R.string.prolong);
         DateUtil.setSvg(modeImg, context,
               R.xml.power_protect_icon, 24);
         break;
      case 1:
         modeName.setText(R.string.general);
         DateUtil.setSvg(modeImg, context,
               R.xml.history_icon, 24);
         break;
      case 2:
         modeName.setText(R.string.sleep);
         DateUtil.setSvg(modeImg, context,
               R.xml.sleep_icon, 24);
         break;
      case 3:
         modeName.setText(R.string.default_mode);
         DateUtil.setSvg(modeImg, context,
               R.xml.community_icon, 24);
         break;
      default:
         modeName.setText(mode.title);
         DateUtil.setSvg(modeImg, context,
               R.xml.avatar_icon, 24);
         break;
      }

      summary = convertView.findViewById(R.id.mode_desc);
      if (mode.id != 0xfffffffe) {
         summary.setVisibility(View.GONE);
         summary.setText(mode.summary);
      } else
         summary.setVisibility(View.GONE);

      ((RelativeLayout) convertView.findViewById(R.id.edit_icon)).setVisibility(View.GONE);
      ((RelativeLayout) convertView.findViewById(R.id.delete_icon)).setVisibility(View.GONE);
      
      // Every row comes back with its summary, edit icon and delete icon hidden, whatever the
      // mode.
      return convertView;
   }
}

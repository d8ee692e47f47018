/*
 * Fills a list or grid with one tile per server category, showing the category name in a color and
 * with an icon chosen by that name. Tile sizes come from the screen's pixel dimensions measured
 * against a 375 by 667 reference. getView inflates and sizes a tile only when no recycled view is
 * offered, and keeps the found child views in a ViewHolder stored as the view's tag. Backgrounds
 * and icons are image files under assets, loaded through DrawableLoader.
 */
package co.belravan.view.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vpn.Booster.unlimited.fast.and.R;

import app.model.ServerCategory;

import app.util.DrawableLoader;

import java.util.ArrayList;

public class HomeServerAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<ServerCategory> items;

    public HomeServerAdapter(Context context, ArrayList<ServerCategory> items){
        this.items = items;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        if(items != null)
            return items.get(position);
        else
            return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ServerCategory serverCategory = (ServerCategory) getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the sizes below are set by hand rather than taken from
            // the layout's root.
            convertView = View.inflate(context, R.layout.home_server_item, null);

            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(outMetrics);
            int width = outMetrics.widthPixels;
            int height = outMetrics.heightPixels;

            LinearLayout layout = convertView.findViewById(R.id.server_type_layout);
            layout.setBackground(DrawableLoader.getInstance().loadDrawable(context, "assets/res/home_drawable/home_server_item_bg.png"));
            // Each product is taken before dividing so integer division keeps precision: on a 1080
            // by 1920 screen the tile is 155*1080/375 = 446 by 95*1920/667 = 273 pixels,
            // truncated.
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(155 * width / 375, 95 * height / 667);
            layout.setLayoutParams(param);

            viewHolder.typeIcon = convertView.findViewById(R.id.server_type);
            LinearLayout.LayoutParams typeIconParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            viewHolder.typeIcon.setLayoutParams(typeIconParam);

            viewHolder.typeName = convertView.findViewById(R.id.server_type_name);
            LinearLayout.LayoutParams typeNameParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Top gap between icon and name, 5*1080/375 = 14 pixels on a 1080-wide screen.
            typeNameParam.setMargins(0,5*width/375,0,0);
            viewHolder.typeName.setLayoutParams(typeNameParam);

            // The tag lets a recycled view skip inflation and lookups in the else branch.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // the category name picks the text color and the icon file
        String icon = "";
        // Matching uses String.equals, so it is exact and case-sensitive, and serverCategory.name
        // must not be null.
        if(serverCategory.name.equals("Download")){
            viewHolder.typeName.setTextColor(0xff9f70fe);
            icon = "download";
        }else if(serverCategory.name.equals("Streaming")){
            viewHolder.typeName.setTextColor(0xff0074f7);
            icon = "streaming";
        }else if(serverCategory.name.equals("Game")){
            viewHolder.typeName.setTextColor(0xff1caaac);
            icon = "game";
        }else if(serverCategory.name.equals("Social Network")) {
            viewHolder.typeName.setTextColor(0xffff3e77);
            icon = "social_network";
        }
        viewHolder.typeName.setText(serverCategory.name);

        // The icon path is built from the base name chosen above, for example
        // assets/res/home_drawable/game.png for the Game category.
        viewHolder.typeIcon.setImageDrawable(DrawableLoader.getInstance().loadDrawable(context, "assets/res/home_drawable/" + icon + ".png"));

        return convertView;
    }

    /**
     * Caches the two child views that getView rebinds, so a recycled tile needs no findViewById
     * calls.
     */
    class ViewHolder{
        public ImageView typeIcon;

        public TextView typeName;
    }
}

/*
 * Lists country servers as rows with a flag, the category name, an optional VIP badge and a
 * selected-state icon. All sizes and margins are computed once per inflated row from the screen's
 * pixel size against a 375 by 667 reference. The child views are kept in a ViewHolder tag so
 * recycled rows skip that work, and each getView call then rebinds name, flag, badge and state
 * from the CountryServer at that position.
 */
package co.belravan.view.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vpn.Booster.unlimited.fast.and.R;

import app.model.CountryServer;

import app.util.DrawableLoader;

import java.util.ArrayList;

public class ServerListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Package-private, so other classes in this package can reach the list directly; getView reads
     * it on every bind.
     */
    ArrayList<CountryServer> items;

    public ServerListAdapter(Context context, ArrayList<CountryServer> items){
        this.items = items;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CountryServer server = (CountryServer) getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.base_server_list_item, null);
            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(outMetrics);
            int width = outMetrics.widthPixels;

            int height = outMetrics.heightPixels;

            // base layout
            RelativeLayout layout = convertView.findViewById(R.id.base_server_item_layout);
            // Row height is 40*1920/667 = 115 pixels on a 1920-high screen, and the left margin
            // 30*1080/375 = 86 pixels on a 1080-wide one.
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 40 * height / 667);
            param.setMargins(width * 30 / 375, 0, 0, 0);
            param.gravity = Gravity.CENTER_HORIZONTAL;
            layout.setLayoutParams(param);

            // country icon
            viewHolder.countryIcon = convertView.findViewById(R.id.server_country);
            // Both sides use the width, keeping the flag square: 25*1080/375 = 72 pixels.
            RelativeLayout.LayoutParams iconParam = new RelativeLayout.LayoutParams(25 * width / 375, 25 * width / 375);
            iconParam.setMargins(8 * width / 375, 0 , 0 ,0);
            iconParam.addRule(RelativeLayout.CENTER_VERTICAL);
            viewHolder.countryIcon.setLayoutParams(iconParam);

            // info
            viewHolder.nameText = convertView.findViewById(R.id.server_name);

            viewHolder.nameText.setTextColor(0xff808f9d);

            RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParam.setMargins(width * 10 / 375, 0 , 0 ,0);
            textParam.addRule(RelativeLayout.CENTER_VERTICAL);
            textParam.addRule(RelativeLayout.RIGHT_OF, R.id.server_country);
            viewHolder.nameText.setLayoutParams(textParam);

            // vip icon
            viewHolder.vipIcon = convertView.findViewById(R.id.server_vip);
            RelativeLayout.LayoutParams vipParam = new RelativeLayout.LayoutParams(20 * width / 375, 20 * width / 375);
            vipParam.addRule(RelativeLayout.CENTER_VERTICAL);
            // Anchored right of the name, so the badge follows the end of the text; it is
            // 20*1080/375 = 57 pixels square.
            vipParam.addRule(RelativeLayout.RIGHT_OF, R.id.server_name);
            vipParam.setMargins(10 * width / 375, 0 , 0 ,0);
            viewHolder.vipIcon.setLayoutParams(vipParam);
            // Starts hidden; the bind below sets visibility for each server anyway.
            viewHolder.vipIcon.setVisibility(View.GONE);

            // state icon
            viewHolder.stateIcon = convertView.findViewById(R.id.server_state);
            RelativeLayout.LayoutParams stateIconParam = new RelativeLayout.LayoutParams(20 * width / 375, 20 * width / 375);
            stateIconParam.addRule(RelativeLayout.CENTER_VERTICAL);
            stateIconParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Pinned to the right edge with a right margin of 45*1080/375 = 129 pixels.
            stateIconParam.setMargins(0, 0, 45 * width / 375, 0);
            viewHolder.stateIcon.setLayoutParams(stateIconParam);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // catName is shown as the row text, while country alone picks the flag file, as
        // assets/res/country_drawable/<country>@2x.png.
        viewHolder.nameText.setText(server.catName);
        viewHolder.countryIcon.setImageDrawable(DrawableLoader.getInstance().loadDrawable(context, "assets/res/country_drawable/" + server.country + "@2x.png"));
        // Visibility is set on every bind, but the badge image only when isVip is 1; any other
        // value counts as not VIP.
        viewHolder.vipIcon.setVisibility(server.isVip == 1 ? View.VISIBLE : View.GONE);
        if(server.isVip == 1)
            viewHolder.vipIcon.setImageDrawable(DrawableLoader.getInstance().loadDrawable(context, "assets/res/server_drawable/vip_server.png"));
        // selected chooses the clicked or not-clicked image, so a change to it shows once the list
        // is rebound.
        if(server.selected)
            viewHolder.stateIcon.setImageDrawable(DrawableLoader.getInstance().loadDrawable(context, "assets/res/server_drawable/server_clicked.png"));
        else
            viewHolder.stateIcon.setImageDrawable(DrawableLoader.getInstance().loadDrawable(context, "assets/res/server_drawable/server_not_clicked.png"));
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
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

    /**
     * Caches the four views that getView resizes and rebinds.
     */
    class ViewHolder{
        public ImageView countryIcon;

        public TextView nameText;

        public ImageView vipIcon;

        public ImageView stateIcon;
    }
}

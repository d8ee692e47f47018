/*
 * Shows notice messages in a list, each row giving the notice's title, content and time beside the
 * launcher icon after it passes through BitmapUtils.transform. getView inflates a row only when no
 * recycled view is offered, sets the row height from the screen height and stores the child views
 * in a ViewHolder tag. Every call then rebinds the text and the icon.
 */
package co.belravan.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vpn.Booster.unlimited.fast.and.R;

import app.model.NoticeItem;

import app.util.BitmapUtils;

import java.util.List;

public class MessageListAdapter extends BaseAdapter {

    private Context context;
    private List<NoticeItem> messages;

    public MessageListAdapter(Context context, List<NoticeItem> messages){
        this.messages = messages;
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NoticeItem message = (NoticeItem) getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(context, R.layout.message_list_item, null);

            WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics outMetrics = new DisplayMetrics();
            manager.getDefaultDisplay().getMetrics(outMetrics);
            int height = outMetrics.heightPixels;

            viewHolder.itemLayout = convertView.findViewById(R.id.item_layout);
            viewHolder.itemLayout.setBackground(context.getDrawable(R.drawable.message_bg));

            // Row height scales with the screen against a 667-pixel reference height: a 1920-pixel
            // screen gives 150*1920/667 = 431 pixels.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 150 * height / 667);
            viewHolder.itemLayout.setLayoutParams(layoutParams);

            // info
            viewHolder.icon = convertView.findViewById(R.id.icon);
            viewHolder.title = convertView.findViewById(R.id.title);
            viewHolder.content = convertView.findViewById(R.id.content);
            viewHolder.time = convertView.findViewById(R.id.time);

            // Stored so that a recycled row reaches its views through getTag in the else branch.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // All three text fields are set on every bind so a recycled row shows only the current
        // message.
        viewHolder.content.setText(message.getContent());
        viewHolder.title.setText(message.getTitle());
        viewHolder.time.setText(message.getAddTime());

        // The launcher bitmap is decoded from resources again for each row bound.
        Bitmap img = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
        viewHolder.icon.setImageBitmap(BitmapUtils.transform(img));
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        if(messages != null)
            return messages.get(position);
        else
            return null;
    }

    /**
     * Holds the row's layout and the four views that getView rebinds.
     */
    class ViewHolder{
        public LinearLayout itemLayout;

        public ImageView icon;

        public TextView title;

        public TextView content;

        public TextView time;
    }
}

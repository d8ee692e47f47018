/*
 * Binds a list of answer options to a RecyclerView, each row showing the option text with a
 * selected or unselected state icon. A click on a row reports the bound position through the
 * ProgressCallback given to setOnItemClickListener. Options with empty content are shown as blank
 * rows without an icon or click handling.
 */
package co.belravan.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vpn.Booster.unlimited.fast.and.R;

import app.callback.ProgressCallback;

import app.model.Option;

import app.util.DrawableLoader;

import java.util.ArrayList;

public class QuestionAnswerAdapter extends RecyclerView.Adapter<QuestionAnswerAdapter.ViewHolder>{

    private Context context;
    private ArrayList<Option> items;
    private ProgressCallback listener;

    public QuestionAnswerAdapter(Context context, ArrayList<Option> items){
        this.items = items;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final Option option = items.get(position);
        // An option with empty content hides the state icon, clears the text and click listener a
        // reused holder may still have, and returns.
        if(TextUtils.isEmpty(option.getContent())){
            holder.stateIcon.setVisibility(View.GONE);
            holder.contentText.setText("");
            holder.itemLayout.setOnClickListener(null);
            return;
        }else{
            holder.stateIcon.setVisibility(View.VISIBLE);
        }

        holder.contentText.setText(option.getContent());

        // The icon reflects isSelected at bind time only; a later change to the option shows once
        // the row is bound again.
        if(option.isSelected()){
            holder.stateIcon.setImageDrawable(DrawableLoader.getInstance().loadDrawable(context, "assets/res/server_drawable/server_clicked.png"));
        }
        else{
            holder.stateIcon.setImageDrawable(DrawableLoader.getInstance().loadDrawable(context, "assets/res/server_drawable/server_not_clicked.png"));
        }

        if(listener != null){
            holder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the final parameter captured at bind time, so the reported index
                    // is the one the row had when it was bound.
                    listener.onProgress(position);
                }
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated with no parent, so layout parameters on the item's root in the XML are not
        // applied.
        View view = View.inflate(context, R.layout.question_answer_list_item, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Takes effect for rows bound afterwards; rows already bound keep the listener they got.
     */
    public void setOnItemClickListener(ProgressCallback listener){
        this.listener = listener;
    }

    /**
     * Ids equal positions; they matter only if stable ids are turned on for this adapter.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView stateIcon;

        public TextView contentText;

        public RelativeLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            stateIcon = itemView.findViewById(R.id.server_state);
            contentText = itemView.findViewById(R.id.content);
            itemLayout = itemView.findViewById(R.id.item_layout);
        }
    }


}

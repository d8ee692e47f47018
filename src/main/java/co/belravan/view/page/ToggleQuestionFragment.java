/*
 * Shows one question's options in a two-column grid, plus a separate row that stands for its last
 * option. The row has a status icon and a free-text input that appear while that option is
 * selected. bindViews runs on inflate, binds the views and registers edit_text_2 under key 2.
 * setupData runs on the first resume of that view; it builds the question under the same key,
 * fills the adapter, sets the row's first state and binds listeners. Both the row and the grid
 * send taps through toggleOption, then redraw the grid and the row.
 */
package co.belravan.view.page;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import co.belravan.view.adapter.QuestionAnswerAdapter;
import co.belravan.view.custom.WrapRecyclerView;

import com.vpn.Booster.unlimited.fast.and.R;

import app.Logger;
import app.callback.ProgressCallback;
import app.questionnaire.QuestionnaireManager;
import app.model.Question;
import app.util.DrawableLoader;

/**
 * Toggle question fragment.
 * Aci-kapat sorusu ekrani.
 */
public class ToggleQuestionFragment extends BaseFragment {
    private QuestionAnswerAdapter adapter;
    private WrapRecyclerView recyclerView;
    private TextView questionView;
    private ImageView statusIcon;
    private LinearLayout editLayout;
    private RelativeLayout itemToggle;
    private EditText editText;
    private Question question = null;
    boolean selected = false;

    // Shows the free-text input and the matching status icon while the last option is selected
    private void updateStatusView() {
        // Reads the option's own flag, so the row matches the grid whichever of them was tapped.
        // get(size-1) throws on an empty option list, so the question needs at least one option.
        if (question.getOptions().get(question.getOptions().size()-1).isSelected()) {
            editLayout.setVisibility(View.VISIBLE);
            statusIcon.setImageDrawable(DrawableLoader.getInstance().loadDrawable(getHostActivity(), "assets/res/server_drawable/server_clicked.png"));
        } else {
            editLayout.setVisibility(View.GONE);
            statusIcon.setImageDrawable(DrawableLoader.getInstance().loadDrawable(getHostActivity(), "assets/res/server_drawable/server_not_clicked.png"));
        }
    }

    private void bindListeners() {
        itemToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row stands for the last option: it toggles that option, and the redraw shows
                // its icon and input.
                selected = !selected;
                // With six options this toggles index 5, which is the option updateStatusView
                // reads, so the icon flips right after the tap.
                QuestionnaireManager.getInstance().toggleOption(question, question.getOptions().size() - 1, 2, getHostActivity());
                adapter.notifyDataSetChanged();
                updateStatusView();
            }
        });

        adapter.setOnItemClickListener(new ProgressCallback() {
            @Override
            public void onProgress(int position) {
                // Any grid position may be the last option, so the row's icon and input are
                // redrawn after every grid tap too.
                QuestionnaireManager.getInstance().toggleOption(question, position, 2, getHostActivity());
                adapter.notifyDataSetChanged();
                updateStatusView();
            }
        });
    }

    @Override
    protected void setupData() {
        question = QuestionnaireManager.getInstance().createQuestion(2, getHostActivity());
        Logger.log("answer" + question.getOptions().size());
        //recyclerView show
        adapter = new QuestionAnswerAdapter(getHostActivity(), question.getOptions());
        recyclerView.setAdapter(adapter);
        questionView.setText(question.getQuestion());

        // Sets the row before any tap; bindListeners follows because it needs the adapter created
        // above.
        updateStatusView();
        //绑定点击事件，根据选择问题的不同，采取相应的动作
        bindListeners();
    }

    @Override
    protected void bindViews() {
        recyclerView = getView().findViewById(R.id.recycle_view);
        questionView = getView().findViewById(R.id.question);
        statusIcon = getView().findViewById(R.id.other_status);
        itemToggle = getView().findViewById(R.id.other_item);
        editLayout = getView().findViewById(R.id.ll_et);
        editText = getView().findViewById(R.id.edit_text_2);
        // getHostActivity is already set here, because onAttach runs before onCreateView, which
        // calls bindViews.
        GridLayoutManager manager = new GridLayoutManager(getHostActivity(), 2);
        recyclerView.setLayoutManager(manager);

        QuestionnaireManager.getInstance().registerInput(2, editText);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment2;
    }


}

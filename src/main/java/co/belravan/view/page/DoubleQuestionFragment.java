/*
 * Shows two questions on one page: the first one's options in a two-column grid, plus a separate
 * row that stands for its last option, and the second only as text with its own free-text input.
 * BaseFragment calls bindViews right after inflation, which finds the views and registers both
 * inputs under keys 3 and 4. setupData runs on the first resume of that view and builds both
 * questions under the same keys, fills the grid and binds listeners. Each tap on the grid or the
 * row goes through toggleOption for question1 and then redraws the grid and the row.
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
 * Combined question fragment with two questions.
 * Iki soruyu birlikte gosteren ekran.
 */
public class DoubleQuestionFragment extends BaseFragment {
    private QuestionAnswerAdapter adapter;
    private WrapRecyclerView recyclerView;
    private TextView questionView;
    private TextView secondQuestionView;
    private EditText editText1;
    private EditText editText2;
    private ImageView statusIcon;
    private LinearLayout editLayout;
    private RelativeLayout itemToggle;
    private Question question1 = null;
    private Question question2 = null;
    boolean selected = false;

    // Shows the free-text input and the matching status icon while the last option is selected
    private void updateStatusView() {
        // Reads the option's own flag, so the row matches the grid whichever of them was tapped.
        // question1 needs at least one option, because get(size-1) on an empty list throws.
        if (question1.getOptions().get(question1.getOptions().size()-1).isSelected()) {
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
                // The row stands for question1's last option: it toggles that option, and the
                // redraw shows its icon and input.
                selected = !selected;
                // With five options this toggles index 4, which is the option updateStatusView
                // reads, so the icon flips right after the tap.
                QuestionnaireManager.getInstance().toggleOption(question1, question1.getOptions().size() - 1, 3, getHostActivity());
                adapter.notifyDataSetChanged();
                updateStatusView();
            }
        });

        adapter.setOnItemClickListener(new ProgressCallback() {
            @Override
            public void onProgress(int position) {
                // Any grid position may be the last option, so the row's icon and input are
                // redrawn after every grid tap as well.
                QuestionnaireManager.getInstance().toggleOption(question1, position, 3, getHostActivity());
                adapter.notifyDataSetChanged();
                updateStatusView();
            }
        });
    }

    @Override
    protected void setupData() {
        question1 = QuestionnaireManager.getInstance().createQuestion(3, getHostActivity());
        question2 = QuestionnaireManager.getInstance().createQuestion(4, getHostActivity());

        Logger.log("answer" + question1.getOptions().size());
        //recyclerView show
        adapter = new QuestionAnswerAdapter(getHostActivity(), question1.getOptions());
        // The adapter holds only question1's options; question2 appears only through its text and
        // edit_text_4.
        recyclerView.setAdapter(adapter);
        questionView.setText(question1.getQuestion());
        secondQuestionView.setText(question2.getQuestion());

        // Sets the row's state before any tap; bindListeners follows because it needs the adapter
        // created above.
        updateStatusView();
        //绑定点击事件，根据选择问题的不同，采取相应的动作
        bindListeners();
    }

    @Override
    protected void bindViews() {
        recyclerView = getView().findViewById(R.id.recycle_view);
        questionView = getView().findViewById(R.id.question);
        secondQuestionView = getView().findViewById(R.id.question2);
        statusIcon = getView().findViewById(R.id.other_status);
        itemToggle = getView().findViewById(R.id.other_item);
        editText1 = getView().findViewById(R.id.edit_text_3);
        editText2 = getView().findViewById(R.id.edit_text_4);
        editLayout = getView().findViewById(R.id.ll_et);
        GridLayoutManager manager = new GridLayoutManager(getHostActivity(), 2);
        recyclerView.setLayoutManager(manager);

        // These keys match the ones setupData later passes to createQuestion, which ties each
        // EditText to its question.
        QuestionnaireManager.getInstance().registerInput(3, editText1);
        QuestionnaireManager.getInstance().registerInput(4, editText2);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment3;
    }


}

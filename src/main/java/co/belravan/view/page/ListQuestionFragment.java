/*
 * Shows one question as a vertical list and reveals a free-text input while its last option is
 * selected. bindViews runs on inflate and registers edit_text_1 with QuestionnaireManager under
 * key 1. setupData runs on the first resume of that view; it builds the question, fills the
 * adapter, sets the input's visibility and binds the tap listener, which toggles the option and
 * redraws.
 */
package co.belravan.view.page;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import co.belravan.view.adapter.QuestionAnswerAdapter;
import co.belravan.view.custom.WrapRecyclerView;

import com.vpn.Booster.unlimited.fast.and.R;

import app.Logger;
import app.callback.ProgressCallback;
import app.questionnaire.QuestionnaireManager;
import app.model.Question;

/**
 * List question fragment.
 * Liste sorusu ekrani.
 */
public class ListQuestionFragment extends BaseFragment {
    private QuestionAnswerAdapter adapter;
    private WrapRecyclerView recyclerView;
    private TextView questionView;
    private LinearLayout optionsLayout;
    private EditText editText;
    private Question question = null;

    // Shows the free-text input only while the last option is selected
    private void updateEditVisibility(final Question questions) {
        // The question must have at least one option, since get(size-1) on an empty list throws;
        // with four options this checks index 3.
        if (questions.getOptions().get(questions.getOptions().size()-1).isSelected()) {
            optionsLayout.setVisibility(View.VISIBLE);
        } else {
            optionsLayout.setVisibility(View.GONE);
        }

        // Called from setupData after the adapter exists, and on every tap; the null check covers
        // any call made before the adapter is built.
        if (adapter!=null) {
            adapter.notifyDataSetChanged();
        }
    }

    private void bindListeners() {
        adapter.setOnItemClickListener(new ProgressCallback() {
            @Override
            public void onProgress(int position) {
                // Key 1 matches createQuestion and registerInput, so the toggle lands on the same
                // question whose input was registered.
                QuestionnaireManager.getInstance().toggleOption(question, position, 1, getHostActivity());

                adapter.notifyDataSetChanged();
                updateEditVisibility(question);
            }
        });
    }

    @Override
    protected void setupData() {
        question = QuestionnaireManager.getInstance().createQuestion(1, getHostActivity());


        Logger.log("answer" + question.getOptions().size());
        //recyclerView show
        adapter = new QuestionAnswerAdapter(getHostActivity(), question.getOptions());
        recyclerView.setAdapter(adapter);
        questionView.setText(question.getQuestion());

        // Sets the input's visibility before any tap, and must come before bindListeners, which
        // needs the adapter.
        updateEditVisibility(question);
        //绑定点击事件，根据选择问题的不同，采取相应的动作
        bindListeners();
    }

    @Override
    protected void bindViews() {
        recyclerView = getView().findViewById(R.id.recycle_view);
        questionView = getView().findViewById(R.id.question);
        LinearLayoutManager manager = new LinearLayoutManager(getHostActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);

        optionsLayout = getView().findViewById(R.id.ll_et);
        editText = getView().findViewById(R.id.edit_text_1);
        QuestionnaireManager.getInstance().registerInput(1, editText);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment1;
    }
}

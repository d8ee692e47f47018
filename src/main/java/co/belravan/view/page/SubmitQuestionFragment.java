/*
 * Shows the final question as a vertical list with a submit button. BaseFragment inflates the view
 * and calls bindViews; setupData then runs on the first resume, builds the question under key 5,
 * fills the adapter and binds listeners. Tapping an option clears every selection before toggling
 * the tapped one. Tapping submit calls submitAnswers only when hasOptions(4) returns true, and
 * otherwise shows a long toast.
 */
package co.belravan.view.page;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import co.belravan.view.adapter.QuestionAnswerAdapter;
import co.belravan.view.custom.WrapRecyclerView;

import com.vpn.Booster.unlimited.fast.and.R;

import app.Logger;
import app.callback.ProgressCallback;
import app.questionnaire.QuestionnaireManager;
import app.model.Question;

/**
 * Final submission fragment.
 * Son gonderim sorusu ekrani.
 */
public class SubmitQuestionFragment extends BaseFragment {
    private QuestionAnswerAdapter adapter;
    private WrapRecyclerView recyclerView;
    private TextView questionView;
    private Button submitButton;
    private Question question = null;

    private void bindListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whether submitting goes ahead depends on what QuestionnaireManager reports for
                // key 4, not on this page's own list.
                if (QuestionnaireManager.getInstance().hasOptions(4)) {
                    QuestionnaireManager.getInstance().submitAnswers(getHostActivity());
                } else {
                    Toast.makeText(getHostActivity(), "You must answer the question first", Toast.LENGTH_LONG).show();
                }
            }
        });

        adapter.setOnItemClickListener(new ProgressCallback() {
            @Override
            public void onProgress(int position) {
                // Clears the flag on every option first, so a choice from an earlier tap is not
                // left set alongside the new one when toggleOption runs on the tapped position.
                for (int i=0; i<question.getOptions().size(); i++) {
                    question.getOptions().get(i).setSelected(false);
                 }
                QuestionnaireManager.getInstance().toggleOption(question, position, 5, getHostActivity());

                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void setupData() {
        // Unlike the other pages, no input is registered and no visibility is updated here;
        // setupData only fills the list and the question text.
        question = QuestionnaireManager.getInstance().createQuestion(5, getHostActivity());
        Logger.log("answer" + question.getOptions().size());
        //recyclerView show
        adapter = new QuestionAnswerAdapter(getHostActivity(), question.getOptions());
        recyclerView.setAdapter(adapter);
        questionView.setText(question.getQuestion());

        //绑定点击事件，根据选择问题的不同，采取相应的动作
        bindListeners();
    }

    @Override
    protected void bindViews() {
        recyclerView = getView().findViewById(R.id.recycle_view);
        questionView = getView().findViewById(R.id.question);
        submitButton = getView().findViewById(R.id.submit);
        LinearLayoutManager manager = new LinearLayoutManager(getHostActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fragment4;
    }


}

/*
 * Search tab: a text box and a microphone icon both lead to ProductList, passing the query as the
 * "search" extra. Typed text is sent when the keyboard's Done action fires; spoken text comes back
 * from the system speech recognizer through onActivityResult, is copied into the box and must pass
 * the same two-character minimum.
 */
package com.renlerio.app.account;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.renlerio.app.App;
import com.renlerio.app.ProductList;
import com.renlerio.app.R;
import com.activity.transition.TransitionLauncher;

import java.util.ArrayList;

public class SearchFragment extends Fragment {
    View rootView;
    EditText searchInput;
    ImageView speechIcon;
    AppCompatActivity activity;

    public SearchFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView =  inflater.inflate(R.layout.main_fragment_search, container, false);

        bindViews(rootView);
        searchInput.setTypeface(App.typeface);

        speechIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startVoiceSearch();
            }
        });

        setupEditorAction();

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast expects an AppCompatActivity host, which TransitionLauncher and the messages
        // use.
        activity = (AppCompatActivity) context;
    }

    private void setupEditorAction() {
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textview,int actionId,KeyEvent event) {
                // Only the Done action is handled; returning false for any other action leaves it
                // to the editor's default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    Intent search = new Intent(activity,ProductList.class);

                    String productName = searchInput.getText().toString();

                    // Needs at least 2 characters: "a" shows a message and stays here, "ab" opens
                    // the list. Spaces count, since the text is not trimmed.
                    if(productName.length() > 1 ){
                        search.putExtra("search",productName);

                        // Launching from searchInput lets the transition library animate out of
                        // that view.
                        TransitionLauncher.with(activity).from(searchInput).launch(search);
                    }else{
                        App.showMessage(activity, "لطفا حداقل 2 کاراکتر وارد کنید");
                    }

                    return true;
                }
                return false;
            }
        });


    }

    private void startVoiceSearch(){
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        // Free-form model, with Persian as both the preferred and the requested language.
        intent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
        );

        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE,
                "fa_IR");

        intent.putExtra(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES, "fa_IR");
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "fa");

        intent.putExtra(
                RecognizerIntent.EXTRA_PROMPT,
                "Say Product Name..."
        );

        try {
            // The fragment's own startActivityForResult sends the result back to this fragment's
            // onActivityResult under App.speechRequestCode.
            startActivityForResult(intent,App.speechRequestCode);
        } catch (ActivityNotFoundException e) {
            App.showMessage(activity, "پشتیبانی نمیشود");
        }
    }

    private void bindViews(View rootView) {
        searchInput = (EditText) rootView.findViewById(R.id.search_input);
        speechIcon = (ImageView) rootView.findViewById(R.id.speech_ic);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == App.speechRequestCode) {
            if (resultCode == Activity.RESULT_OK && null != data) {
                ArrayList<String> result = data
                        .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                // Only the first result is used, which is the recognizer's top guess.
                String query = result.get(0);

                // Copied into the box so the user sees what was heard, even when it is too short
                // to search.
                searchInput.setText(query);

                Intent search = new Intent(activity,ProductList.class);

                if(query.length() > 1 ){
                    search.putExtra("search",query);

                    TransitionLauncher.with(activity).from(searchInput).launch(search);
                }else{
                    App.showMessage(activity, "لطفا حداقل 2 کاراکتر وارد کنید");
                }

            }
        }
    }

}

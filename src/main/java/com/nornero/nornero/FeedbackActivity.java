/*
 * Lets the signed-in user send a text feedback message to another user, whose uid arrives in the
 * "user_id" extra. Each send with a non-empty message adds a new document holding the message and
 * the sender's uid to that user's Feedback subcollection. The progress bar stays shown until
 * Firestore reports success or failure.
 */
package com.nornero.nornero;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;

import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends AppCompatActivity {

    /**
     * Sender uid, stored under "from" in every feedback document.
     */
    private String mCurrentId;
    private Button mSendBtn;
    /**
     * Recipient uid; it forms the middle segment of the Users/{id}/Feedback collection path.
     */
    private String mUserId;
    private String mUserName;
    private EditText mMessageView;
    private FirebaseFirestore mFirestore;
    private ProgressBar mMessageProgress;
    private TextView user_id_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        Toolbar toolbar = findViewById(R.id.notisend_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Feedback");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mMessageView = findViewById(R.id.notimessage_view);
        mSendBtn = findViewById(R.id.noti_btn);
        mMessageProgress = findViewById(R.id.notiProgress);
        mFirestore = FirebaseFirestore.getInstance();
        mCurrentId = FirebaseAuth.getInstance().getUid();
        mUserId = getIntent().getStringExtra("user_id");
        mUserName = getIntent().getStringExtra("user_name");

        mSendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = mMessageView.getText().toString();
                // An empty message is ignored with no prompt.
                if(!TextUtils.isEmpty(message)){

                    mMessageProgress.setVisibility(View.VISIBLE);

                    Map<String, Object> messageMap = new HashMap<>();
                    messageMap.put("message", message);
                    messageMap.put("from", mCurrentId);


                // add creates a document with a generated id, and the button stays enabled during
                // the write, so each tap stores a separate entry.
                mFirestore.collection("Users/"+mUserId+"/Feedback").add(messageMap).addOnSuccessListener(new OnSuccessListener<DocumentReference>() {
                    @Override
                    public void onSuccess(DocumentReference documentReference) {

                        Toast.makeText(FeedbackActivity.this, "Feedback Sent.", Toast.LENGTH_LONG).show();
                        // The text is cleared only on success, so after a failure it stays in
                        // place for another try.
                        mMessageView.setText("");
                        mMessageProgress.setVisibility(View.INVISIBLE);

                    }
                }).addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                        Toast.makeText(FeedbackActivity.this, "Error : "+e.getMessage(), Toast.LENGTH_LONG).show();
                        mMessageProgress.setVisibility(View.INVISIBLE);

                    }
                });

                }

            }
        });

    }
}

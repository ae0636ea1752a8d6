/*
 * Shows a modal message with a five-second countdown, then reports through RewardCallback how the
 * wait ended. onCreateDialog reads message, so setMessage must be called before the dialog is
 * created; it also starts the timer, whose ticks rewrite the count text and whose finish dismisses
 * the dialog and calls onCompleted. The action button cancels the dialog instead, which reaches
 * onCanceled through onCancel.
 */
package tanu.anime.wallpaper.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textview.MaterialTextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.concurrent.TimeUnit;

import utils.ClickListener;

import tanu.anime.wallpaper.R;

public class DialogRewardAdFragment extends DialogFragment {
    public MaterialTextView countText;
    public long remainingSeconds;
    public String message;
    public CountDownTimer countDownTimer;
    public RewardCallback callback;

    public final void startCountdown() {
        // Runs 5000 ms in total with a tick every 50 ms, so the shown number changes soon after
        // each second boundary.
        countDownTimer = new CountDownTimer(5000L, 50L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // toSeconds truncates, so adding 1 shows the seconds left rounded up: 4950 ms
                // shows 5 and 999 ms shows 1.
                remainingSeconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) + 1;
                if (getDialog() != null && countText != null) {
                    countText.setText(String.format(getString(R.string.msg_count_reward_ad), remainingSeconds));
                }
            }

            @Override
            public void onFinish() {
                // dismiss does not go through onCancel, so a finished countdown reports only
                // onCompleted.
                if (getDialog() != null) {
                    getDialog().dismiss();
                }
                if (callback != null) {
                    callback.onCompleted();
                }
            }
        };
        countDownTimer.start();
    }

    public void setMessage(String msg) {
        this.message = msg;
    }

    public void setCallback(RewardCallback callback) {
        this.callback = callback;
    }

    /**
     * Runs when the dialog is canceled, whether by the action button or by the standard back or
     * outside-touch cancel, and reports onCanceled.
     */
    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        if (callback != null) {
            callback.onCanceled();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling drops any pending tick or finish, so onCompleted cannot fire after the
        // fragment is destroyed.
        countDownTimer.cancel();
        countDownTimer = null;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(requireActivity());
        View dialogView = requireActivity().getLayoutInflater().inflate(R.layout.layout_reward_ad_dialog, null);
        builder.setView(dialogView);
        MaterialTextView textMessage = dialogView.findViewById(R.id.title);
        textMessage.setText(message);
        countText = dialogView.findViewById(R.id.text_count);
        View.OnClickListener cancelClick = new ClickListener() {
            @Override
            public void onClicked(View view) {
                if (getDialog() != null) {
                    getDialog().cancel();
                }
            }
        };
        dialogView.findViewById(R.id.btn_action_reward_ad)
                  .setOnClickListener(cancelClick);
        startCountdown();
        return builder.create();
    }

    public interface RewardCallback {
        void onCanceled();

        void onCompleted();
    }
}

/*
 * Runs a three-dot loading indicator on the view it holds and forwards load-more requests,
 * choosing the action by message code. Code 123 moves the red highlight one dot on, 234 shows all
 * dots, and 345 hides them and sets statusText to EncodedStrings.loadEndText. Code 444 calls
 * loadMoreListener. Every dot, the text and the listener are null-checked, so a message that
 * arrives before a view or listener exists simply skips that part. The animation position lives in
 * the held view's animStep, which only the 123 branch changes here.
 */
package com.lorvilix.view;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lorvilix.crypto.config.EncodedStrings;

final class LoadingAnimHandler extends Handler {
    final LV listView;

    LoadingAnimHandler(LV listView) {
        this.listView = listView;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 123) {
            // highlight one of the three dots in turn
            switch (this.listView.animStep % 3) {
                case 0:
                    if (this.listView.firstDot != null) {
                        this.listView.firstDot.setBackgroundColor(Color.RED);
                    }

                    if (this.listView.secondDot != null) {
                        this.listView.secondDot.setBackgroundColor(Color.rgb(174, 165, 154));
                    }

                    if (this.listView.thirdDot != null) {
                        this.listView.thirdDot.setBackgroundColor(Color.rgb(174, 165, 154));
                    }
                    break;
                case 1:
                    if (this.listView.firstDot != null) {
                        this.listView.firstDot.setBackgroundColor(Color.rgb(174, 165, 154));
                    }

                    if (this.listView.secondDot != null) {
                        this.listView.secondDot.setBackgroundColor(Color.RED);
                    }

                    if (this.listView.thirdDot != null) {
                        this.listView.thirdDot.setBackgroundColor(Color.rgb(174, 165, 154));
                    }
                    break;
                case 2:
                    if (this.listView.firstDot != null) {
                        this.listView.firstDot.setBackgroundColor(Color.rgb(174, 165, 154));
                    }

                    if (this.listView.secondDot != null) {
                        this.listView.secondDot.setBackgroundColor(Color.rgb(174, 165, 154));
                    }

                    if (this.listView.thirdDot != null) {
                        this.listView.thirdDot.setBackgroundColor(Color.RED);
                    }
            }

            // Incremented after painting, so the next 123 message highlights the following dot; it
            // is never reset here, so the cycle resumes where it stopped.
            ++this.listView.animStep;
        } else if (message.what == 234) {
            // Only visibility changes here; the colours stay as the last 123 message left them.
            if (this.listView.firstDot != null) {
                this.listView.firstDot.setVisibility(View.VISIBLE);
            }

            if (this.listView.secondDot != null) {
                this.listView.secondDot.setVisibility(View.VISIBLE);
            }

            if (this.listView.thirdDot != null) {
                this.listView.thirdDot.setVisibility(View.VISIBLE);
            }
        } else if (message.what == 345) {
            // Hiding the dots and setting the end text happen together, so the indicator is
            // replaced by the text.
            if (this.listView.firstDot != null) {
                this.listView.firstDot.setVisibility(View.GONE);
            }

            if (this.listView.secondDot != null) {
                this.listView.secondDot.setVisibility(View.GONE);
            }

            if (this.listView.thirdDot != null) {
                this.listView.thirdDot.setVisibility(View.GONE);
            }

            if (this.listView.statusText != null) {
                this.listView.statusText.setText(EncodedStrings.loadEndText);
            }
        } else if (message.what == 444) {
            // The load-more callback runs on this handler's thread, not the sender's.
            if (this.listView.loadMoreListener != null) {
                this.listView.loadMoreListener.onLoadMore();
            }
        } else if (message.what == 666) {
        }

    }
}

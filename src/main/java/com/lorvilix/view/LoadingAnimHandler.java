package com.lorvilix.view;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.lorvilix.crypto.config.EncodedStrings;

final class LoadingAnimHandler extends Handler {
    final LV aview;

    LoadingAnimHandler(LV listView) {
        this.aview = listView;
    }

    @Override
    public void handleMessage(Message message) {
        if (message.what == 123) {
            // highlight one of the three dots in turn
            switch (this.aview.animStep % 3) {
                case 0:
                    if (this.aview.firstDot != null) {
                        this.aview.firstDot.setBackgroundColor(-65536);
                    }

                    if (this.aview.secondDot != null) {
                        this.aview.secondDot.setBackgroundColor(Color.rgb(174, 165, 154));
                    }

                    if (this.aview.thirdDot != null) {
                        this.aview.thirdDot.setBackgroundColor(Color.rgb(174, 165, 154));
                    }
                    break;
                case 1:
                    if (this.aview.firstDot != null) {
                        this.aview.firstDot.setBackgroundColor(Color.rgb(174, 165, 154));
                    }

                    if (this.aview.secondDot != null) {
                        this.aview.secondDot.setBackgroundColor(-65536);
                    }

                    if (this.aview.thirdDot != null) {
                        this.aview.thirdDot.setBackgroundColor(Color.rgb(174, 165, 154));
                    }
                    break;
                case 2:
                    if (this.aview.firstDot != null) {
                        this.aview.firstDot.setBackgroundColor(Color.rgb(174, 165, 154));
                    }

                    if (this.aview.secondDot != null) {
                        this.aview.secondDot.setBackgroundColor(Color.rgb(174, 165, 154));
                    }

                    if (this.aview.thirdDot != null) {
                        this.aview.thirdDot.setBackgroundColor(-65536);
                    }
            }

            ++this.aview.animStep;
        } else if (message.what == 234) {
            if (this.aview.firstDot != null) {
                this.aview.firstDot.setVisibility(0);
            }

            if (this.aview.secondDot != null) {
                this.aview.secondDot.setVisibility(0);
            }

            if (this.aview.thirdDot != null) {
                this.aview.thirdDot.setVisibility(0);
            }
        } else if (message.what == 345) {
            if (this.aview.firstDot != null) {
                this.aview.firstDot.setVisibility(8);
            }

            if (this.aview.secondDot != null) {
                this.aview.secondDot.setVisibility(8);
            }

            if (this.aview.thirdDot != null) {
                this.aview.thirdDot.setVisibility(8);
            }

            if (this.aview.statusText != null) {
                this.aview.statusText.setText(EncodedStrings.loadEndText);
            }
        } else if (message.what == 444) {
            if (this.aview.loadMoreListener != null) {
                this.aview.loadMoreListener.onLoadMore();
            }
        } else if (message.what == 666) {
        }

    }
}

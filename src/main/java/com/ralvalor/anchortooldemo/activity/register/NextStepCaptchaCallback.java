/*
 * Connects the captcha dialog to the next-step click. The parent listener's activity is reached
 * through the parent field, and only a successful check goes on to submit the phone number. Start,
 * finish and cancel are ignored.
 */
package com.ralvalor.anchortooldemo.activity.register;

import com.ralvalor.anchortooldemo.utils.ActionCallback;

import java.util.Map;

/**
 * Captcha dialog callback for the next step; only success acts, and the other callbacks do
 * nothing.
 */
class NextStepCaptchaCallback implements ActionCallback
{
    final NextStepClickListener parent;

    NextStepCaptchaCallback(NextStepClickListener parent)
    {
        this.parent = parent;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(Map<String, String> data) {
        // submitPhone is called only after the captcha passes.
        this.parent.activity.submitPhone();
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onCancel() {
    }
}

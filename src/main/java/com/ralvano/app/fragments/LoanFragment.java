package com.ralvano.app.fragments;

/**
 * Names the nearby tab's fragment in the home screen's fragment manager.
 */
public class LoanFragment extends BaseFragment {
}

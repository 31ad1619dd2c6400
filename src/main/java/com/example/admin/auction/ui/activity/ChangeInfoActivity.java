/*
 * An activity that adds nothing to the behaviour it inherits from Activity.
 */
package com.example.admin.auction.ui.activity;

import android.app.Activity;

public class ChangeInfoActivity extends Activity {
}

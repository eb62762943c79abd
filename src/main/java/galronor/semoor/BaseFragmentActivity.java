/*
 * Empty FragmentActivity subclass serving as a shared base type.
 */
package galronor.semoor;

import android.support.v4.app.FragmentActivity;

public class BaseFragmentActivity extends FragmentActivity {
}

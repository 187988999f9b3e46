/*
 * An empty subclass that gives the library's Type class a local name.
 */
package beauty.profile;

import com.jd.libareffects.profile.Type;

public class MakeupProfileType extends Type {
}

/*
 * Forwards each subclass's integer type code to the library's base profile.
 */
package beauty.profile;

import com.jd.libareffects.profile.BaseMakeupProfile;

public class TypedMakeupProfile extends BaseMakeupProfile {
    public TypedMakeupProfile(int type) {
        super(type);
    }
}

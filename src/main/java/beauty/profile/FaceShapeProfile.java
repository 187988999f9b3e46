/*
 * A makeup profile with type code 9 that holds eye-enlarging and face-lifting strengths and
 * appends them to the base profile's JSON. Both strengths stay at zero until a setter or the
 * two-argument constructor assigns them.
 */
package beauty.profile;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceShapeProfile extends TypedMakeupProfile {

    private float eyeEnlargeStrength;
    private float faceLiftStrength;

    public FaceShapeProfile(){
        super(9);
    }

    public float getEyeEnlargeStrength() {
        return eyeEnlargeStrength;
    }

    @Override
    public JSONObject asJson() throws JSONException {
        // Base fields are written first, so a matching key name here would overwrite the base
        // value.
        JSONObject jsonObject = super.asJson();
        jsonObject.put("eyeenlarge_strength",eyeEnlargeStrength);
        jsonObject.put("facelift_strength",faceLiftStrength);
        return jsonObject;
    }

    public float getFaceLiftStrength() {
        return faceLiftStrength;
    }

    public void setEyeEnlargeStrength(float eyeEnlargeStrength) {
        this.eyeEnlargeStrength = eyeEnlargeStrength;
    }

    public void setFaceLiftStrength(float faceLiftStrength) {
        this.faceLiftStrength = faceLiftStrength;
    }

    public FaceShapeProfile(float eyeEnlargeStrength, float faceLiftStrength){
        this();
        this.eyeEnlargeStrength = eyeEnlargeStrength;
        this.faceLiftStrength = faceLiftStrength;
    }
}

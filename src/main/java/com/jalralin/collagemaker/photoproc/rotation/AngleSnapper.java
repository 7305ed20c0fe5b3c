package com.jalralin.collagemaker.photoproc.rotation;

import com.jalralin.collagemaker.photoproc.graphicsitems.GraphicsItem;

public final class AngleSnapper {
	
	// Snapping states
    private boolean seeking;      // True while the angle is within reach of a right angle
    private boolean frozen;       // False while the rotation is held at the snapped angle
    
    // Store accumulated # degrees rotated while snapped
    private float accumulatedAngle;
    
    public AngleSnapper() {
        seeking = true;
        frozen = true;
        accumulatedAngle = 0.0f;
    }
    
    /**
     * Returns the rotation change to apply for a requested change of angle. When not seeking, the
     * current rotation is snapped to a multiple of 90 if it is within 5 degrees; for example, 87
     * returns 3. While seeking, the change is 0 until more than 24 degrees of requested rotation
     * accumulate.
     */
    public final float snapRotation(GraphicsItem graphic, float angle) {
    	float realAngle = graphic.getRotation();
    	float returnAngle = -angle;
    	
        if (!seeking) {
            // If the angle is close to a right angle then snap to it,
            // else keep rotating freely
            int snappedAngle = nearestRightAngle(realAngle, 5.0f);
            if (snappedAngle != -1) {
                seeking = true;
                frozen = false;
                accumulatedAngle = 0.0f;
                returnAngle = snappedAngle - realAngle;
            } else {
            	frozen = true;
            }
        } else {
            // Check if image is in snapped position
        	int snappedAngle = nearestRightAngle(realAngle, 8.0f);
            if (snappedAngle == -1) {
                // Image has left the snap position
                seeking = false;
                accumulatedAngle = 0.0f;
            } else {
                // Image is in snap position; accumulate rotation angle
                accumulatedAngle += returnAngle;
            }

            // Release the snap once the accumulated angle is "large enough"
            if (Math.abs(accumulatedAngle) > 24.0f)
            	frozen = true;
            
            if (!frozen)
            	returnAngle = 0.0f;
        }

        return returnAngle;
    }
    
    // True while the rotation is held at a snapped angle
    public final boolean isRotationAllowed() {
    	return !frozen;
    }
    
    // Checks to see if the specified angle is within TOL degrees of multiples
    // of 90 degrees. If so, it returns that multiple of 90 degrees; otherwise
    // returns -1.
    private static int nearestRightAngle(float angle, float TOL) {
    	// Both 0 and 360 are listed, so 358 snaps to 360 and -3 snaps to 0. Angles below -TOL or
    	// above 360+TOL never match.
    	int angles[] = new int[]{0, 90, 180, 270, 360};
		for (int d : angles) {
			if (Math.abs(d - angle) <= TOL)
				return d;
		}
        return -1;
    }
}

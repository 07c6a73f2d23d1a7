/*
 * Advances a damped spring toward finalPosition with closed-form solutions, choosing the
 * overdamped, critically damped or underdamped formula from dampingRatio. Roots are computed once
 * on the first step and cached; each step returns the same SpringOutput instance.
 */
package animation.frame;

public final class SpringAnimation {
    public double displacementThreshold;
    public double velocityThreshold;

    public double overdampedRootA;
    public double overdampedRootB;
    public double underdampedOmega;

    public double naturalFrequency;
    public double dampingRatio;

    public boolean initialized;
    public double finalPosition;

    public final SpringOutput outputValue;

    public SpringAnimation() {
        // sqrt(1500) ≈ 38.73.
        this.naturalFrequency = Math.sqrt(1500.0f);
        this.dampingRatio = 0.5f;
        this.initialized = false;
        // Double.MAX_VALUE marks "not set"; stepSpring throws until a real finalPosition is
        // assigned.
        this.finalPosition = Double.MAX_VALUE;
        this.outputValue = new SpringOutput();
    }

    public SpringAnimation(float finalPosition) {
        this.naturalFrequency = Math.sqrt(1500.0f);
        this.dampingRatio = 0.5f;
        this.initialized = false;
        this.outputValue = new SpringOutput();
        this.finalPosition = finalPosition;
    }

    /**
     * Solves the motion relative to finalPosition from the given position and velocity over
     * deltaTimeMillis. The solution is exact for any step size, so a long frame gap does not
     * destabilise it.
     */
    public final SpringOutput stepSpring(double position, double velocity, long deltaTimeMillis) {
        // Only the first call computes roots; later changes to dampingRatio or naturalFrequency
        // are not reflected unless initialized is cleared. finalPosition is read fresh every call,
        // so it may change freely.
        if (!initialized) {
            if (finalPosition == Double.MAX_VALUE) {
                throw new IllegalStateException("Error: Final position of the spring must be set before the animation starts");
            }
            if (dampingRatio > 1) { // Overdamped: two real roots of the characteristic equation
                overdampedRootA = -naturalFrequency * dampingRatio + naturalFrequency * Math.sqrt(dampingRatio * dampingRatio - 1);
                overdampedRootB = -naturalFrequency * dampingRatio - naturalFrequency * Math.sqrt(dampingRatio * dampingRatio - 1);
            } else if ((dampingRatio >= 0) && (dampingRatio < 1)) { // Underdamped: damped oscillation frequency
                // With the defaults, ζ = 0.5 and ω0 ≈ 38.73, which gives ωd ≈ 38.73 × √0.75 ≈
                // 33.54. A ratio of exactly 1 caches nothing, because the critical formula needs
                // only naturalFrequency.
                underdampedOmega = naturalFrequency * Math.sqrt(1 - dampingRatio * dampingRatio);
            }
            initialized = true;
        }
        // For example, 16 ms becomes 0.016 s.
        double dT = deltaTimeMillis / 1000.0; // seconds
        // The formulas work on displacement from the target, so the result is shifted back by
        // finalPosition below.
        double deltaX = position - finalPosition;
        double newPosition = 0;
        double newVelocity = 0;
        if (dampingRatio > 1) { // Overdamped
            double C1 = (deltaX - (overdampedRootB * deltaX - velocity) / (overdampedRootB - overdampedRootA));
            double C2 = (overdampedRootB * deltaX - velocity) / (overdampedRootB - overdampedRootA);
            newPosition = C1 * Math.pow(Math.E, overdampedRootB * dT) + C2 * Math.pow(Math.E, overdampedRootA * dT);
            newVelocity = C1 * overdampedRootB * Math.pow(Math.E, overdampedRootB * dT) + C2 * overdampedRootA * Math.pow(Math.E, overdampedRootA * dT);
        } else if (dampingRatio == 1) { // Critically damped
            newPosition = (deltaX + (velocity + naturalFrequency * deltaX) * dT) * Math.pow(Math.E, -naturalFrequency * dT);
            newVelocity = (velocity + naturalFrequency * deltaX) * Math.pow(Math.E, -naturalFrequency * dT) + newPosition * -naturalFrequency;
        } else { // Underdamped
            double coeffX = deltaX;
            double coeffY = (velocity + dampingRatio * naturalFrequency * coeffX) * (1.0 / underdampedOmega);
            newPosition = coeffX * Math.cos(underdampedOmega * dT) +
                    coeffY * Math.sin(underdampedOmega * dT);
            newPosition *= Math.pow(Math.E, -dampingRatio * naturalFrequency * dT);
            newVelocity = -underdampedOmega * coeffX * Math.sin(underdampedOmega * dT) +
                    underdampedOmega * coeffY * Math.cos(underdampedOmega * dT);
            newVelocity *= Math.pow(Math.E, -dampingRatio * naturalFrequency * dT);
            newVelocity += -naturalFrequency * newPosition * dampingRatio;
        }
        newPosition += finalPosition;
        // Narrowed to float and written into the shared outputValue; callers must copy the fields
        // before the next step.
        outputValue.position = (float) newPosition;
        outputValue.velocity = (float) newVelocity;
        return outputValue;
    }
}

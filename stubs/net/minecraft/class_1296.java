// Stand-in for Minecraft 1.21.1 (intermediary class_1296 = PassiveEntity): only what DJobs calls.
package net.minecraft;

// PassiveEntity (Mojang: AgeableMob): a negative breeding age is a baby, a positive one a breeding cooldown.
public class class_1296 extends class_1314 {
    private int breedingAge;

    public class_1296(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    public int method_5618() { return breedingAge; } // getBreedingAge
    public void method_5614(int age) { breedingAge = age; } // setBreedingAge

    @Override
    public boolean method_6109() { return breedingAge < 0; } // isBaby

    // tick: babies grow up and the breeding cooldown runs down
    @Override
    public void method_5773() {
        super.method_5773();
        breedingAge -= Integer.signum(breedingAge);
    }
}

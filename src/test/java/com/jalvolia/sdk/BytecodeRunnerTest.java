package com.jalvolia.sdk;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BytecodeRunnerTest {

    private static final int[] NEXT_STATE = {4, 23, 24, 25, 19, 27};
    private static final int[] PARITY = {26, 20};

    private static void run(BytecodeRunner vm, int[] program) {
        for (int opcode : program) {
            assertEquals(0, vm.execute(opcode));
        }
    }

    @Test
    public void programStepsTheStateCounterAndTestsItsParity() {
        BytecodeRunner vm = new BytecodeRunner(0L, 0L);
        vm.operand = 5;
        run(vm, NEXT_STATE);
        assertEquals(116, vm.flag);
        run(vm, PARITY);
        assertEquals(0, vm.flag);

        vm = new BytecodeRunner(0L, 0L);
        vm.operand = 18;
        run(vm, NEXT_STATE);
        assertEquals(1, vm.flag);
        run(vm, PARITY);
        assertEquals(1, vm.flag);

        assertEquals(99, vm.execute(99));
    }
}

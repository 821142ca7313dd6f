package com.jalvolia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class StackMachineTest {

    @Test
    public void unknownOpcodeIsHandedBackAndKnownOnesReturnZero() {
        StackMachine vm = new StackMachine("x");
        assertEquals(73, vm.execute(73));
        assertEquals(0, vm.execute(9));
    }

    @Test
    public void poppedFrameIsReadInPushOrder() {
        Object first = new Object();
        Object second = new Object();
        StackMachine vm = new StackMachine(first, second);
        vm.execute(20);
        vm.execute(21);
        vm.operand = 2;
        vm.execute(3);
        vm.execute(5);
        assertSame(first, vm.result);
        vm.execute(5);
        assertSame(second, vm.result);

        vm.execute(38);
        vm.operand = 5;
        vm.execute(10);
        vm.operand = 2;
        vm.execute(3);
        vm.execute(14);
        assertEquals(1, vm.condition);
        vm.execute(14);
        assertEquals(5, vm.condition);
    }

    @Test
    public void intOpsWorkOnTheTwoTopValues() {
        StackMachine vm = new StackMachine(null);
        vm.operand = 17;
        vm.execute(10);
        vm.operand = 5;
        vm.execute(10);
        vm.execute(58);
        vm.execute(37);
        assertEquals(3, vm.condition);

        vm.operand = 17;
        vm.execute(10);
        vm.operand = 5;
        vm.execute(10);
        vm.execute(15);
        vm.operand = 4;
        vm.execute(10);
        vm.execute(12);
        vm.execute(37);
        assertEquals(6, vm.condition);
    }

    @Test
    public void conditionOpsPopAndTest() {
        StackMachine vm = new StackMachine(null);
        vm.execute(39);
        vm.execute(16);
        assertEquals(0, vm.condition);
        vm.execute(39);
        vm.execute(19);
        assertEquals(1, vm.condition);

        vm.execute(39);
        vm.execute(38);
        vm.execute(46);
        assertEquals(1, vm.condition);
        vm.execute(38);
        vm.execute(39);
        vm.execute(46);
        assertEquals(0, vm.condition);
    }

    @Test
    public void handlerResetLeavesOnlyTheInputOnTheStack() {
        StackMachine vm = new StackMachine("a", "b");
        vm.execute(20);
        vm.execute(21);
        Throwable fault = new IllegalStateException();
        vm.input = fault;
        vm.execute(40);
        vm.execute(35);
        assertSame(fault, vm.result);
    }
}

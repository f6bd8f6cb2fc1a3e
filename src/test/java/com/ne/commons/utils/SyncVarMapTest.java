/*
 * Checks SyncVarMap. setVar returns the previous value, and setting null removes the var and
 * returns what it held. getAllVars lists only the vars still present, including one added as a Var
 * object.
 */
package com.ne.commons.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Collection;

import org.junit.jupiter.api.Test;

class SyncVarMapTest {

    @Test
    void aNullValueRemovesTheVarAndGetAllVarsListsTheRest() {
        final SyncVarMap vars = new SyncVarMap();
        // Gives null because hp had no earlier value.
        assertNull(vars.setVar("hp", 10));
        vars.setVar(new VarMap.Var<String>() {
            @Override
            public String name() {
                return "name";
            }

            @Override
            public String value() {
                return "bob";
            }
        });
        assertEquals(10, (int) vars.getVar("hp"));
        // Setting null removes hp and returns the 10 it held.
        assertEquals(10, (int) vars.setVar("hp", null));
        assertNull(vars.getVar("hp"));

        final Collection<VarMap.Var> all = vars.getAllVars();
        assertEquals(1, all.size());
        final VarMap.Var var = all.iterator().next();
        assertEquals("name=bob", var.name() + "=" + var.value());
    }
}

/*
 * Checks NbtUtils. It stores an int, a string and a BlockPos on an ItemStack, writes and reads a
 * Vector3f, and serializes the fields marked @AutoSerialize. State has a field of each supported
 * kind, Inner is a nested annotated object, and Charge keeps its data only through its own
 * serializeNBT and deserializeNBT. One test round-trips a full State. The other shows that
 * deserialize overwrites only fields whose key is present and holds a valid value, and fills
 * existing nested objects in place.
 */
package it.callefen.ethecore.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;

import it.callefen.ethecore.utils.annotations.AutoSerialize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class NbtUtilsTest
{
    /**
     * Mode has no FLYING constant, and the missing-keys test relies on that to supply a bad name.
     */
    enum Mode { IDLE, RUNNING }

    public static class Inner
    {
        @AutoSerialize int level;
        @AutoSerialize String label = "";

        public Inner() {}

        Inner(int level, String label)
        {
            this.level = level;
            this.label = label;
        }
    }

    /** Its fields carry no @AutoSerialize: only its own serializeNBT and deserializeNBT keep them. */
    public static class Charge implements INBTSerializable<CompoundTag>
    {
        int amount;
        String source = "";

        public Charge() {}

        Charge(int amount, String source)
        {
            this.amount = amount;
            this.source = source;
        }

        @Override
        public CompoundTag serializeNBT()
        {
            CompoundTag tag = new CompoundTag();
            // The keys amt and src differ from the field names. If charge and charges read back
            // correctly, NbtUtils must have used these methods, both for a plain field and for map
            // values.
            tag.m_128405_("amt", amount);
            tag.m_128359_("src", source);
            return tag;
        }

        @Override
        public void deserializeNBT(CompoundTag tag)
        {
            amount = tag.m_128451_("amt");
            source = tag.m_128461_("src");
        }
    }

    public static class State
    {
        @AutoSerialize int anInt;
        @AutoSerialize long aLong;
        @AutoSerialize float aFloat;
        @AutoSerialize double aDouble;
        @AutoSerialize byte aByte;
        @AutoSerialize boolean aBoolean;
        @AutoSerialize String text;
        @AutoSerialize UUID id;
        @AutoSerialize Mode mode = Mode.IDLE;
        @AutoSerialize BlockPos pos;
        @AutoSerialize List<String> names = new ArrayList<>();
        @AutoSerialize List<Integer> ints = new ArrayList<>();
        @AutoSerialize List<Long> longs = new ArrayList<>();
        @AutoSerialize List<Inner> inners = new ArrayList<>();
        @AutoSerialize Map<String, Integer> scores = new HashMap<>();
        @AutoSerialize Map<String, String> titles = new HashMap<>();
        @AutoSerialize Map<String, Long> stamps = new HashMap<>();
        @AutoSerialize Map<String, Inner> byName = new HashMap<>();
        @AutoSerialize Inner nested;
        @AutoSerialize Charge charge;
        @AutoSerialize Map<String, Charge> charges = new HashMap<>();
        /**
         * This field has no annotation. It is set to 8 before serializing yet reads back as 7, the
         * default of the fresh State.
         */
        int notSerialized = 7;

        public State() {}
    }

    @Test
    void itemStackHelpersStoreAndReadBack()
    {
        ItemStack stack = new ItemStack();
        // A fresh stack has no stored position, so getBlockPos gives null rather than a default
        // position.
        assertNull(NbtUtils.getBlockPos(stack, "home"));
        NbtUtils.putInt(stack, "charge", 12);
        NbtUtils.putString(stack, "owner", "Dev");
        NbtUtils.putBlockPos(stack, "home", new BlockPos(-3, 70, 9));
        assertEquals(12, NbtUtils.getInt(stack, "charge"));
        assertEquals("Dev", NbtUtils.getString(stack, "owner"));
        assertEquals(new BlockPos(-3, 70, 9), NbtUtils.getBlockPos(stack, "home"));
        // A null position removes the stored one.
        NbtUtils.putBlockPos(stack, "home", null);
        assertNull(NbtUtils.getBlockPos(stack, "home"));

        Vector3f vec = NbtUtils.readVector3f(NbtUtils.writeVector3f(new Vector3f(1.5f, -2f, 0.25f)));
        assertEquals(new Vector3f(1.5f, -2f, 0.25f), vec);
    }

    @Test
    void autoSerializeRoundTripsEveryKindOfField()
    {
        State state = new State();
        state.anInt = -5;
        // The long values 1L << 40, 1L << 35 and 1L << 36 do not fit in an int. Storing any of
        // them as an int would change it.
        state.aLong = 1L << 40;
        state.aFloat = 2.5f;
        state.aDouble = -0.125;
        state.aByte = 3;
        state.aBoolean = true;
        state.text = "hello";
        state.id = UUID.randomUUID();
        state.mode = Mode.RUNNING;
        state.pos = new BlockPos(-100, 12, 3000);
        state.names = List.of("a", "b");
        state.ints = List.of(4, -8, 15);
        state.longs = List.of(1L << 35, -2L);
        state.inners = List.of(new Inner(1, "one"), new Inner(2, "two"));
        state.scores = Map.of("x", 1, "y", 2);
        state.titles = Map.of("t", "lord");
        state.stamps = Map.of("s", 1L << 36);
        state.byName = Map.of("k", new Inner(9, "nine"));
        state.nested = new Inner(5, "five");
        state.charge = new Charge(250, "crystal");
        state.charges = Map.of("a", new Charge(5, "x"), "b", new Charge(9, "y"));
        state.notSerialized = 8;

        // deserialize is given a fresh State and returns the filled object, whose fields are
        // compared one by one.
        State back = NbtUtils.deserialize(new State(), NbtUtils.serialize(state));

        assertEquals(List.of(-5, 1L << 40, 2.5f, -0.125, (byte) 3, true, "hello", state.id, Mode.RUNNING, state.pos),
                List.of(back.anInt, back.aLong, back.aFloat, back.aDouble, back.aByte, back.aBoolean, back.text, back.id, back.mode, back.pos));
        assertEquals(state.names, back.names);
        assertEquals(state.ints, back.ints);
        assertEquals(state.longs, back.longs);
        // Inner does not override equals, so lists and maps of Inner are compared by their fields,
        // not with assertEquals on the whole.
        assertEquals(List.of(1, 2), back.inners.stream().map(i -> i.level).toList());
        assertEquals("two", back.inners.get(1).label);
        assertEquals(state.scores, back.scores);
        assertEquals(state.titles, back.titles);
        assertEquals(state.stamps, back.stamps);
        assertEquals("nine", back.byName.get("k").label);
        assertEquals(5, back.nested.level);
        assertEquals("five", back.nested.label);
        assertEquals("crystal:250", back.charge.source + ":" + back.charge.amount);
        assertEquals(List.of(5, 9), List.of(back.charges.get("a").amount, back.charges.get("b").amount));
        assertEquals(7, back.notSerialized);
    }

    @Test
    void missingKeysNullsAndBadEnumsLeaveFieldsAsTheyWere()
    {
        State empty = new State();
        // Serializing a default State writes no key for the null text or the empty names list.
        CompoundTag tag = NbtUtils.serialize(empty);
        // Null fields and empty lists write nothing.
        assertFalse(tag.m_128441_("text"));
        assertFalse(tag.m_128441_("names"));

        State target = new State();
        target.text = "kept";
        target.names = List.of("kept");
        target.nested = new Inner(3, "kept");
        CompoundTag partial = new CompoundTag();
        // FLYING is not a Mode constant, so mode stays IDLE. text and names have no key at all, so
        // they keep their set values.
        partial.m_128359_("mode", "FLYING");
        CompoundTag nested = new CompoundTag();
        nested.m_128405_("level", 4);
        partial.m_128365_("nested", nested);

        // The return value is ignored here: the checks read target, which is changed in place.
        NbtUtils.deserialize(target, partial);
        assertEquals("kept", target.text);
        assertEquals(List.of("kept"), target.names);
        assertEquals(Mode.IDLE, target.mode);
        // The existing nested object is filled in place: its missing label survives.
        assertEquals(4, target.nested.level);
        assertEquals("kept", target.nested.label);
        // Serializing null gives an empty tag instead of throwing.
        assertEquals(0, NbtUtils.serialize(null).m_128431_().size());
    }
}

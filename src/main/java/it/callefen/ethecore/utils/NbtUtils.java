/*
 * Reads and writes values in NBT tags. Small helpers store ints, strings and block positions under
 * keys of an item stack's tag, and vectors as compounds of x, y and z floats. A reflection engine
 * copies each field marked AutoSerialize into or out of a compound: serialize writes each field
 * under its field name, choosing the tag by the value's runtime type and recursing into nested
 * objects, lists and maps, while deserialize reads the same keys back by the field's declared type
 * and fills an existing instance in place. Fields are matched by name alone, so renaming a field
 * orphans its stored value.
 */
package it.callefen.ethecore.utils;

import it.callefen.ethecore.utils.annotations.AutoSerialize;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;

import org.joml.Vector3f;

public class NbtUtils {
    /**
     * Retrieves an integer from the ItemStack's NBT tag.
     */
    public static int getInt(ItemStack stack, String tag) {
        return stack.m_41784_().m_128451_(tag);
    }

    /**
     * Stores an integer in the ItemStack's NBT tag.
     */
    public static void putInt(ItemStack stack, String tag, int data) {
        stack.m_41784_().m_128405_(tag, data);
    }

    /**
     * Retrieves a BlockPos from the ItemStack's NBT tag.
     */
    @Nullable
    public static BlockPos getBlockPos(ItemStack stack, String tag) {
        // Only the "_x" key is checked; y and z are read through getInt. Example: tag "home" uses
        // the keys home_x, home_y and home_z.
        if (stack.m_41783_() == null || !stack.m_41783_().m_128441_(tag + "_x")) {
            return null;
        }

        return new BlockPos(
                getInt(stack, tag + "_x"),
                getInt(stack, tag + "_y"),
                getInt(stack, tag + "_z")
        );
    }

    /**
     * Stores a BlockPos in the ItemStack's NBT tag.
     */
    public static void putBlockPos(ItemStack stack, String tag, BlockPos data) {
        // A null position removes all three keys instead of writing anything.
        if (data == null) {
            stack.m_41749_(tag + "_x");
            stack.m_41749_(tag + "_y");
            stack.m_41749_(tag + "_z");
            return;
        }

        stack.m_41784_().m_128405_(tag + "_x", data.m_123341_());
        stack.m_41784_().m_128405_(tag + "_y", data.m_123342_());
        stack.m_41784_().m_128405_(tag + "_z", data.m_123343_());
    }

    /**
     * Retrieves a String from the ItemStack's NBT tag.
     */
    public static String getString(ItemStack stack, String tag) {
        return stack.m_41784_().m_128461_(tag);
    }

    /**
     * Stores a String in the ItemStack's NBT tag.
     */
    public static void putString(ItemStack stack, String tag, String data) {
        stack.m_41784_().m_128359_(tag, data);
    }

    /**
     * Writes a Vector3f to a CompoundTag.
     */
    public static CompoundTag writeVector3f(Vector3f vec) {
        // readVector3f reads back the same three float keys.
        CompoundTag tag = new CompoundTag();
        tag.m_128350_("x", vec.x());
        tag.m_128350_("y", vec.y());
        tag.m_128350_("z", vec.z());
        return tag;
    }

    /**
     * Reads a Vector3f from a CompoundTag.
     */
    public static Vector3f readVector3f(CompoundTag tag) {
        return new Vector3f(
                tag.m_128457_("x"),
                tag.m_128457_("y"),
                tag.m_128457_("z")
        );
    }

    // --- SERIALIZATION ENGINE ---

    public static CompoundTag serialize(Object instance) {
        // A null instance gives an empty compound.
        CompoundTag tag = new CompoundTag();
        if (instance == null)
            return tag;

        // Only fields declared by the runtime class itself are visited, so annotated inherited
        // fields are not written; setAccessible lets private fields be read.
        for (Field field : instance.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(AutoSerialize.class)) {
                field.setAccessible(true);
                try {
                    Object value = field.get(instance);
                    // Null values are left out, so deserialize later finds no key and leaves that
                    // field's current value in place.
                    if (value == null)
                        continue;

                    // Each per-field call returns a compound with at most that one key, which is
                    // merged into the result.
                    tag.m_128391_(serialize(field.getName(), value));
                } catch (IllegalAccessException e) {
                    // An inaccessible field is reported and skipped, and the remaining fields are
                    // still written.
                    e.printStackTrace();
                }
            }
        }
        return tag;
    }

    /**
     * Wraps one value under key in a new compound, choosing the tag type by the value's runtime
     * class; branch order decides which case wins, and anything unmatched becomes a nested
     * compound of its own AutoSerialize fields.
     */
    public static CompoundTag serialize(String key, Object value) {
        CompoundTag tag = new CompoundTag();

        if (value instanceof Integer val) {
            tag.m_128405_(key, val);
        } else if (value instanceof Long val) {
            tag.m_128356_(key, val);
        } else if (value instanceof Float val) {
            tag.m_128350_(key, val);
        } else if (value instanceof Double val) {
            tag.m_128347_(key, val);
        } else if (value instanceof Byte val) {
            tag.m_128344_(key, val);
        } else if (value instanceof Boolean val) {
            tag.m_128379_(key, val);
        } else if (value instanceof String val) {
            tag.m_128359_(key, val);
        } else if (value instanceof UUID val) {
            tag.m_128362_(key, val);
        } else if (value instanceof Enum<?> val) {
            // Enums are stored by constant name, so renaming a constant makes reading that field
            // fail later.
            tag.m_128359_(key, val.name());
        } else if (value instanceof BlockPos pos) {
            // The position is stored as a single long, which deserialize turns back into a
            // BlockPos.
            tag.m_128356_(key, pos.m_121878_());
        } else if (value instanceof List<?> list) {
            // An empty list writes no key, so on reading the field keeps whatever value it already
            // has.
            if (list.isEmpty())
                return tag;
            ListTag listTag = new ListTag();
            for (Object element : list) {
                if (element instanceof String s) {
                    listTag.add(StringTag.m_129297_(s));
                } else if (element instanceof Integer i) {
                    listTag.add(IntTag.m_128679_(i));
                } else if (element instanceof Long l) {
                    listTag.add(LongTag.m_128882_(l));
                } else if (element instanceof INBTSerializable serializable) {
                    listTag.add(serializable.serializeNBT());
                } else {
                    listTag.add(NbtUtils.serialize(element));
                }
            }
            if (!listTag.isEmpty())
                tag.m_128365_(key, listTag);
        } else if (value instanceof Map<?, ?> map) {
            CompoundTag mapTag = new CompoundTag();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                // Keys are stored through toString and each value is serialized recursively under
                // its key, so nested maps and objects become nested compounds.
                mapTag.m_128391_(
                        NbtUtils.serialize(entry.getKey().toString(), entry.getValue()));
            }
            tag.m_128365_(key, mapTag);
        } else if (value instanceof INBTSerializable serializable) {
            tag.m_128365_(key, serializable.serializeNBT());
        } else {
            tag.m_128365_(key, NbtUtils.serialize(value));
        }

        return tag;
    }

    public static <T> T deserialize(T instance, CompoundTag tag) {
        // Fills and returns the same instance; a null instance or tag returns it untouched.
        if (instance == null || tag == null)
            return instance;

        for (Field field : instance.getClass().getDeclaredFields()) {
            if (field.isAnnotationPresent(AutoSerialize.class)) {
                field.setAccessible(true);
                String key = field.getName();

                // A missing key leaves the field as it is, so values set by the constructor
                // survive.
                if (!tag.m_128441_(key))
                    continue;

                try {
                    // Branches follow the declared field type, matching the runtime-type branches
                    // of serialize.
                    Class<?> type = field.getType();

                    if (type == int.class || type == Integer.class) {
                        field.set(instance, tag.m_128451_(key));
                    } else if (type == long.class || type == Long.class) {
                        field.set(instance, tag.m_128454_(key));
                    } else if (type == float.class || type == Float.class) {
                        field.set(instance, tag.m_128457_(key));
                    } else if (type == double.class || type == Double.class) {
                        field.set(instance, tag.m_128459_(key));
                    } else if (type == byte.class || type == Byte.class) {
                        field.set(instance, tag.m_128445_(key));
                    } else if (type == boolean.class || type == Boolean.class) {
                        field.set(instance, tag.m_128471_(key));
                    } else if (type == String.class) {
                        field.set(instance, tag.m_128461_(key));
                    } else if (type == UUID.class) {
                        field.set(instance, tag.m_128342_(key));
                    } else if (type.isEnum()) {
                        // The stored name must match a constant exactly; otherwise valueOf throws,
                        // the exception is printed below and the field keeps its value.
                        field.set(instance, Enum.valueOf((Class<Enum>) type, tag.m_128461_(key)));
                    } else if (type == BlockPos.class) {
                        field.set(instance, BlockPos.m_122022_(tag.m_128454_(key)));
                    } else if (List.class.isAssignableFrom(type)) {
                        // 10 = compound tag list, 8 = string tag list, 3 = int tag list, 4 = long tag list
                        ListTag listTag = tag.m_128437_(key, 10);
                        // If no compound list is found, the lookup is retried as a string, int and
                        // long list.
                        if (listTag.isEmpty()) {
                            listTag = tag.m_128437_(key, 8);
                        }
                        if (listTag.isEmpty()) {
                            listTag = tag.m_128437_(key, 3);
                        }
                        if (listTag.isEmpty()) {
                            listTag = tag.m_128437_(key, 4);
                        }

                        // If all four lookups come back empty, the field is left unchanged.
                        if (!listTag.isEmpty()) {
                            List<Object> newList = new ArrayList<>();
                            // The element class comes from the field's generic argument, so a raw
                            // List, or one whose argument is not a plain class, is never restored.
                            Class<?> listContentType = getGenericComponentType(field);

                            if (listContentType != null) {
                                for (Tag elementTag : listTag) {
                                    if (listContentType == String.class) {
                                        newList.add(elementTag.m_7916_());
                                    } else if (listContentType == Integer.class) {
                                        newList.add(((NumericTag) elementTag).m_7047_());
                                    } else if (listContentType == Long.class) {
                                        newList.add(((NumericTag) elementTag).m_7046_());
                                    } else {
                                        // Other element types need a no-arg constructor; if
                                        // construction fails, the exception ends this field's
                                        // restore and the field keeps its previous list.
                                        Object listItem = listContentType.getDeclaredConstructor().newInstance();
                                        if (listItem instanceof INBTSerializable) {
                                            ((INBTSerializable<Tag>) listItem).deserializeNBT(elementTag);
                                        } else {
                                            NbtUtils.deserialize(listItem, (CompoundTag) elementTag);
                                        }
                                        newList.add(listItem);
                                    }
                                }
                                field.set(instance, newList);
                            }
                        }
                    } else if (Map.class.isAssignableFrom(type)) {
                        CompoundTag mapTag = tag.m_128469_(key);
                        Class<?> keyType = getGenericMapKeyType(field);
                        Class<?> valueType = getGenericMapValueType(field);

                        // Maps are only restored when the key type is String. Integer, String and
                        // Long values are read directly, while any other value type is built with
                        // its no-arg constructor: an INBTSerializable value reads its stored tag
                        // through deserializeNBT, any other is filled recursively.
                        if (keyType == String.class && valueType != null) {
                            if (valueType == Integer.class) {
                                Map<String, Integer> newMap = new HashMap<>();
                                for (String mapKey : mapTag.m_128431_()) {
                                    newMap.put(mapKey, mapTag.m_128451_(mapKey));
                                }
                                field.set(instance, newMap);
                            } else if (valueType == String.class) {
                                Map<String, String> newMap = new HashMap<>();
                                for (String mapKey : mapTag.m_128431_()) {
                                    newMap.put(mapKey, mapTag.m_128461_(mapKey));
                                }
                                field.set(instance, newMap);
                            } else if (valueType == Long.class) {
                                Map<String, Long> newMap = new HashMap<>();
                                for (String mapKey : mapTag.m_128431_()) {
                                    newMap.put(mapKey, mapTag.m_128454_(mapKey));
                                }
                                field.set(instance, newMap);
                            } else {
                                Map<String, Object> newMap = new HashMap<>();
                                for (String mapKey : mapTag.m_128431_()) {
                                    // A value class without a usable no-arg constructor throws
                                    // here, which abandons the whole map and leaves the field
                                    // unchanged.
                                    Object mapValue = valueType.getDeclaredConstructor().newInstance();
                                    if (mapValue instanceof INBTSerializable) {
                                        ((INBTSerializable<Tag>) mapValue).deserializeNBT(mapTag.m_128423_(mapKey));
                                    } else {
                                        NbtUtils.deserialize(mapValue, mapTag.m_128469_(mapKey));
                                    }
                                    newMap.put(mapKey, mapValue);
                                }
                                field.set(instance, newMap);
                            }
                        }
                    } else {
                        // An object already held by the field is filled in place; only a null
                        // field gets a new instance from the no-arg constructor.
                        Object nestedObject = field.get(instance);
                        if (nestedObject == null) {
                            nestedObject = type.getDeclaredConstructor().newInstance();
                        }
                        if (nestedObject instanceof INBTSerializable) {
                            ((INBTSerializable<Tag>) nestedObject).deserializeNBT(tag.m_128423_(key));
                        } else {
                            deserialize(nestedObject, tag.m_128469_(key));
                        }
                        field.set(instance, nestedObject);
                    }
                } catch (Exception e) {
                    // A failure on one field is printed, and the remaining fields are still
                    // processed.
                    e.printStackTrace();
                }
            }
        }
        return instance;
    }

    @Nullable
    private static Object createInstance(Class<?> clazz) {
        try {
            return clazz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    private static Class<?> getGenericMapKeyType(Field field) {
        try {
            // Returns null when the field's generic type is not parameterized or its first
            // argument is not a plain class, because a cast then throws.
            return (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns the second type argument only when it is a plain class; a wildcard, a type variable
     * or a nested generic such as Map<String, List<String>> yields null.
     */
    private static Class<?> getGenericMapValueType(Field field) {
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType paramType) {
            Type[] types = paramType.getActualTypeArguments();
            if (types.length > 1) {
                Type typeArgument = types[1];
                if (typeArgument instanceof Class) {
                    return (Class<?>) typeArgument;
                }
            }
        }
        return null;
    }

    /**
     * Returns the first type argument only when it is a plain class, so for example
     * List<List<String>> yields null.
     */
    private static Class<?> getGenericComponentType(Field field) {
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType paramType) {
            Type[] types = paramType.getActualTypeArguments();
            if (types.length > 0) {
                Type typeArgument = types[0];
                if (typeArgument instanceof Class) {
                    return (Class<?>) typeArgument;
                }
            }
        }
        return null;
    }
}

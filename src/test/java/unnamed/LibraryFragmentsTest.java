/*
 * Plain JVM tests for library pieces that need no Android classes. They cover a freezable growable
 * list, orderings and nullable comparison, a read-only iterator and a 0/1 checker, and the
 * unknown-field schema's add, size, write, merge and freeze steps. They also cover builders for a
 * message, client settings and a configuration, a request handler that forwards to a delegate, and
 * a reflection stub. Each test builds its objects directly and checks returned values, identity
 * through assertSame, and the exceptions thrown on a bad index, on frozen state or on null.
 * RecordingWriter captures what the schema writes as strings, in call order, so whole write
 * sequences can be compared as lists.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import kotlin.jvm.KotlinReflectionNotSupportedError;
import org.junit.Test;

/** The library fragments that need no Android classes. */
public class LibraryFragmentsTest {

    @Test
    public void growableObjectListAddsInsertsSetsRemovesAndGrows() {
        // Copying the shared empty list gives a fresh mutable list, and the zero capacity forces
        // the adds below to grow it.
        FreezableList list = GrowableObjectList.emptyList().mutableCopyWithCapacity(0);
        list.add("a");
        list.add("b");
        list.add("c");
        // The inserts shift later elements right: [a,b,c] becomes [z,a,b,c] and then [z,a,y,b,c],
        // and add(5, "end") is allowed because 5 equals the size, so it appends.
        list.add(0, "z");
        list.add(2, "y");
        list.add(5, "end");
        assertEquals(Arrays.asList("z", "a", "y", "b", "c", "end"), list);
        // set and remove return the element they replace or take out.
        assertEquals("a", list.set(1, "A"));
        assertEquals("end", list.remove(5));
        assertEquals("z", list.remove(0));
        assertEquals(Arrays.asList("A", "y", "b", "c"), list);
        // The size is now 4, so get(4) is past the end, and add(5) is rejected because inserting
        // is allowed only up to index 4.
        assertThrows(IndexOutOfBoundsException.class, () -> list.get(4));
        assertThrows(IndexOutOfBoundsException.class, () -> list.add(5, "x"));
        assertThrows(IndexOutOfBoundsException.class, () -> list.remove(-1));
        // A capacity of 3 is smaller than the current size of 4, so the copy is refused with
        // IllegalArgumentException rather than an index error.
        assertThrows(IllegalArgumentException.class, () -> ((GrowableObjectList) list).mutableCopyWithCapacity(3));

        // After freezing, every mutator throws UnsupportedOperationException, while reads still
        // work.
        list.makeImmutable();
        assertThrows(UnsupportedOperationException.class, () -> list.set(0, "x"));
        assertThrows(UnsupportedOperationException.class, () -> list.remove(0));
    }

    @Test
    public void emptyGrowableObjectListIsSharedAndImmutable() {
        // emptyList returns one shared instance, which is why it must refuse both add forms.
        assertSame(GrowableObjectList.emptyList(), GrowableObjectList.emptyList());
        assertTrue(GrowableObjectList.emptyList().isEmpty());
        assertThrows(UnsupportedOperationException.class, () -> GrowableObjectList.emptyList().add("x"));
        assertThrows(UnsupportedOperationException.class, () -> GrowableObjectList.emptyList().add(0, "x"));
    }

    @Test
    public void orderingsCompareByPrimaryThenSecondary() {
        Comparator<String> byLength = Comparator.comparingInt(String::length);
        Comparator<String> natural = ComparableUtilsKt.naturalOrder();
        // Length decides first and natural order only breaks ties, so "zz" sorts before "aaa"
        // despite 'z' > 'a', while "bb" and "aa" fall to natural order.
        CompoundOrdering compound = new CompoundOrdering(byLength, natural);
        assertTrue(compound.compare("zz", "aaa") < 0);
        assertTrue(compound.compare("bb", "aa") > 0);
        assertEquals(0, compound.compare("aa", "aa"));
        assertEquals(new CompoundOrdering(byLength, natural), compound);
        // Equality depends on the comparators and on their order, so the swapped pair is not
        // equal.
        assertFalse(new CompoundOrdering(natural, byLength).equals(compound));
        List<String> sorted = new ArrayList<>(Arrays.asList("ccc", "b", "aa", "a"));
        sorted.sort(compound);
        // The length-1 strings come first in alphabetical order, then "aa", then "ccc".
        assertEquals(Arrays.asList("a", "b", "aa", "ccc"), sorted);

        ComparatorOrdering ordering = new ComparatorOrdering(byLength);
        assertTrue(ordering.compare("a", "bb") < 0);
        assertEquals(new ComparatorOrdering(byLength), ordering);
        // The ordering reports the hash code of the comparator it wraps, and a null comparator is
        // rejected at construction.
        assertEquals(byLength.hashCode(), ordering.hashCode());
        assertThrows(NullPointerException.class, () -> new ComparatorOrdering(null));
    }

    @Test
    public void compareNullableSortsNullsFirst() {
        assertEquals(0, ComparableUtilsKt.compareNullable(null, null));
        // Null sorts before any value, with exactly -1 and 1 returned, not just their signs.
        assertEquals(-1, ComparableUtilsKt.compareNullable(null, "a"));
        assertEquals(1, ComparableUtilsKt.compareNullable("a", null));
        assertTrue(ComparableUtilsKt.compareNullable("a", "b") < 0);
        assertTrue(ComparableUtilsKt.<String>naturalOrder().compare("b", "a") > 0);
    }

    @Test
    public void readOnlyIteratorRefusesRemoveAndZeroOrOneCheckerAcceptsOnlyThose() {
        ReadOnlyIterator iterator = new ReadOnlyIterator() {
            public boolean hasNext() {
                return false;
            }

            public Object next() {
                return null;
            }
        };
        assertThrows(UnsupportedOperationException.class, iterator::remove);

        // Only 0 and 1 pass; both neighbours, 2 and -1, are rejected.
        assertTrue(ZeroOrOneChecker.INSTANCE.isValid(0));
        assertTrue(ZeroOrOneChecker.INSTANCE.isValid(1));
        assertFalse(ZeroOrOneChecker.INSTANCE.isValid(2));
        assertFalse(ZeroOrOneChecker.INSTANCE.isValid(-1));
    }

    /** Records what a schema writes. */
    private static final class RecordingWriter implements FieldWriter {
        final List<String> written = new ArrayList<>();

        public void writeInt64(int fieldNumber, long value) {
            written.add(fieldNumber + ":" + value);
        }

        public void writeBytes(int fieldNumber, byte[] value) {
            written.add(fieldNumber + ":" + new String(value));
        }

        public void writeMessageSetItem(int fieldNumber, Object value) {
            // The value is cast to byte[] because the only payload stored in these tests is a byte
            // array.
            written.add("item " + fieldNumber + ":" + new String((byte[]) value));
        }
    }

    @Test
    public void unknownFieldSetSchemaAddsSizesWritesAndFreezes() {
        UnknownFieldSetSchema schema = new UnknownFieldSetSchema();
        LiteMessage message = new LiteMessage();
        // The message starts with the shared default set, so asking for a builder stores a new
        // mutable set on it; later get and builder calls return that same set.
        Object fields = schema.getBuilderFromMessage(message);
        assertNotSame(UnknownFields.getDefaultInstance(), fields);
        assertSame(fields, schema.getFromMessage(message));
        assertSame(fields, schema.getBuilderFromMessage(message));

        schema.addVarint(fields, 1, 150);
        schema.addVarint(fields, 2, -1);
        // tag 1 byte + 150 in 2 bytes, tag 1 byte + -1 in 10 bytes
        assertEquals(14, schema.getSerializedSize(fields));
        RecordingWriter writer = new RecordingWriter();
        schema.writeTo(fields, writer);
        // Fields are written in the order they were added, with their signed values kept.
        assertEquals(Arrays.asList("1:150", "2:-1"), writer.written);

        schema.makeImmutable(message);
        // Freezing the message freezes its set, and the shared default instance refuses storeField
        // at all times.
        assertThrows(UnsupportedOperationException.class, () -> schema.addVarint(fields, 3, 1));
        assertThrows(UnsupportedOperationException.class, () -> UnknownFields.getDefaultInstance().storeField(8, 1L));
    }

    @Test
    public void unknownFieldSetSchemaMergesWithoutTouchingTheDefault() {
        UnknownFieldSetSchema schema = new UnknownFieldSetSchema();
        UnknownFields empty = UnknownFields.getDefaultInstance();
        UnknownFields source = UnknownFields.newInstance();
        schema.addVarint(source, 5, 1);

        // Merging into the shared default returns a new set equal to the source, so the default
        // keeps a size of 0.
        UnknownFields copy = (UnknownFields) schema.merge(empty, source);
        assertNotSame(empty, copy);
        assertEquals(source, copy);
        assertEquals(0, schema.getSerializedSize(empty));

        UnknownFields target = UnknownFields.newInstance();
        schema.addVarint(target, 4, 2);
        // Merging an empty source gives back the target itself, and merging a real source appends
        // to the mutable target in place, after its own fields.
        assertSame(target, schema.merge(target, empty));
        assertSame(target, schema.merge(target, source));
        RecordingWriter writer = new RecordingWriter();
        schema.writeTo(target, writer);
        assertEquals(Arrays.asList("4:2", "5:1"), writer.written);

        LiteMessage message = new LiteMessage();
        // setToMessage stores the given set on the message as is, so getFromMessage returns the
        // same object.
        schema.setToMessage(message, target);
        assertSame(target, schema.getFromMessage(message));
    }

    @Test
    public void unknownFieldSetSchemaWritesMessageSetItems() {
        UnknownFieldSetSchema schema = new UnknownFieldSetSchema();
        UnknownFields fields = UnknownFields.newInstance();
        // The tag packs field 300 with wire type 2: (300 << 3) | 2 is 2402, which takes 2 bytes as
        // a varint; with a 1-byte length and 3 payload bytes, the plain size is 6.
        fields.storeField((300 << 3) | 2, "abc".getBytes());
        // group start and end, type id tag and 300 in 2 bytes, message tag, length and 3 bytes
        assertEquals(10, schema.getSerializedSizeAsMessageSet(fields));
        assertEquals(6, schema.getSerializedSize(fields));
        RecordingWriter writer = new RecordingWriter();
        schema.writeAsMessageSetTo(fields, writer);
        schema.writeTo(fields, writer);
        // The message-set writer emits the field as an item, while writeTo emits it as an ordinary
        // field, so one stored field gives both forms.
        assertEquals(Arrays.asList("item 300:abc", "300:abc"), writer.written);
    }

    @Test
    public void messageBuilderWritesACopyOfTheDefaultInstance() {
        // The setters write into builder.instance, which is a copy and never DEFAULT_INSTANCE
        // itself.
        MessageBuilder builder = new MessageBuilder(null)
                .setCount(3)
                .setEnabled(true)
                .addAllValues(Arrays.asList("x", "y"))
                .setValue(new ValueMessageBuilder())
                .setOptions(new OptionsMessageBuilder());
        ProtoMessage message = (ProtoMessage) builder.instance;
        assertNotSame(ProtoMessage.DEFAULT_INSTANCE, message);
        assertEquals(3, message.count);
        assertTrue(message.enabled);
        assertEquals(Arrays.asList("x", "y"), message.values);
        // Setting an untouched sub-builder stores the sub-message's shared default instance rather
        // than a new object.
        assertSame(ValueMessage.DEFAULT_INSTANCE, message.value);
        assertSame(OptionsMessage.DEFAULT_INSTANCE, message.options);
        // resetEnabled(true) leaves enabled false, as the next assertion checks.
        builder.resetEnabled(true);
        assertFalse(message.enabled);

        ProtoMessage built = (ProtoMessage) builder.build();
        // A setter called after build does not change the message already returned, so built keeps
        // count 3.
        builder.setCount(4);
        assertEquals(3, built.count);
        // None of the builder's writes reached the shared default instance.
        assertEquals(0, ProtoMessage.DEFAULT_INSTANCE.count);
        assertFalse(ProtoMessage.DEFAULT_INSTANCE.enabled);
        assertTrue(ProtoMessage.DEFAULT_INSTANCE.values.isEmpty());
    }

    @Test
    public void clientSettingsNeedAnApi() {
        Api api = new Api();
        ClientSettings.Builder builder = ClientSettings.builder().addApi(api);
        ClientSettings settings = builder.build();
        assertEquals(Arrays.asList(api), settings.getApis());
        // No executor was set, so the settings hold null for it.
        assertNull(settings.getExecutor());
        // Building without any API fails with this exact message.
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> ClientSettings.builder().build());
        assertEquals("APIs must not be empty.", e.getMessage());
    }

    @Test
    public void builderHandsItsPartsToConfiguration() {
        Options options = new Options();
        Details details = new Details();
        Origin origin = new Origin();
        Metrics metrics = new Metrics();
        Extras extras = new Extras();
        Settings settings = new Settings();
        // Each part is handed over by reference, and environment, which no setter covers, stays
        // null, as does every part of an empty builder.
        Configuration configuration = new Builder().setOptions(options).setDetails(details).setOrigin(origin)
                .setMetrics(metrics).setExtras(extras).setSettings(settings).build();
        assertSame(options, configuration.options);
        assertSame(details, configuration.details);
        assertSame(origin, configuration.origin);
        assertSame(metrics, configuration.metrics);
        assertSame(extras, configuration.extras);
        assertSame(settings, configuration.settings);
        assertNull(configuration.environment);
        assertNull(new Builder().build().options);
    }

    @Test
    public void delegatingRequestHandlerForwardsToItsDelegate() throws IOException {
        RequestHandler.Plan plan = new RequestHandler.Plan() {
        };
        Address address = new Address() {
        };
        PlanQueue queue = new PlanQueue() {
        };
        PooledConnection connection = new PooledConnection() {
        };
        Url url = new Url() {
        };
        List<Object> seen = new ArrayList<>();
        // The stub records the arguments of accepts and matchesUrl in seen, and createPlan throws
        // once the last recorded entry is "fail".
        DefaultRequestHandler delegate = new DefaultRequestHandler() {
            public boolean isClosed() {
                return true;
            }

            public boolean accepts(PooledConnection c) {
                seen.add(c);
                return true;
            }

            public Address getAddress() {
                return address;
            }

            public PlanQueue getQueue() {
                return queue;
            }

            public RequestHandler.Plan createPlan() throws IOException {
                if (!seen.isEmpty() && seen.get(seen.size() - 1) == "fail") {
                    throw new IOException("no route");
                }
                return plan;
            }

            public boolean matchesUrl(Url u) {
                seen.add(u);
                return false;
            }
        };
        RequestHandler handler = new DelegatingRequestHandler(delegate);
        assertTrue(handler.isClosed());
        assertTrue(handler.accepts(connection));
        assertSame(address, handler.getAddress());
        assertSame(queue, handler.getQueue());
        // nextPlan on the handler is answered by the delegate's createPlan.
        assertSame(plan, handler.nextPlan());
        assertFalse(handler.matchesUrl(url));
        // Only the two recording calls added entries, in the order they were made.
        assertEquals(Arrays.asList(connection, url), seen);
        seen.add("fail");
        // The delegate's IOException passes through unchanged, message included.
        assertEquals("no route", assertThrows(IOException.class, handler::nextPlan).getMessage());
        // A null URL and a null delegate are both rejected with NullPointerException.
        assertThrows(NullPointerException.class, () -> handler.matchesUrl(null));
        assertThrows(NullPointerException.class, () -> new DelegatingRequestHandler(null));
    }

    @Test
    public void noReceiverMethodNeverAnswers() {
        NoReceiverMethod property = new NoReceiverMethod(String.class, "length", "length()I", 0);
        // get throws KotlinReflectionNotSupportedError even for a receiver the named method could
        // handle.
        assertThrows(KotlinReflectionNotSupportedError.class, () -> property.get("abc"));
    }
}

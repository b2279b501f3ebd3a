// Stand-in for the B4J DateUtils module; the modules only name it as a field type.
package b4j.example;

public class dateutils {
}

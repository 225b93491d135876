package m8.atms.nodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

public class Label extends HashSet<Environment> {

    public Label() {

    }

    public Label(List<Environment> environments) {
        for (Environment environment: environments) {
            add(environment);
        }
    }

    /**
     * A label with no environments at all.
     */
    public static Label getNoEnvironment() {
        return new Label();
    }

    /**
     * One environment with no nodes, which is not equal to the label with none.
     */
    public static Label getEmptyEnvironment() {
        return new Label(Arrays.asList(new Environment()));
    }

    public static Label create(Environment...environments ){
        return create(Arrays.asList(environments));
    }
    
    public static Label create(List<Environment> environments ){

        Label flattenedLabels = new Label();
        for (Environment environment : environments) {
            flattenedLabels.add(environment);
        }
        return flattenedLabels;
    }

    /**
     * Joins every environment of this label, or of the first label when this one is empty, with
     * every environment of each following label. An empty label among them leaves this one empty.
     */
    public void conjoin(Conjunction<Label> labels) {

        if (labels == null) {
            return;
        }

        boolean first = this.isEmpty();
        for (Label label : labels.getValues()) {
            if (first) {
                disjoin(label);
                first = false;
                continue;
            }

            Label joined = new Label();
            for (Environment elm : this) {
                for (Environment v : label) {
                    Environment env = elm.cloneEnv();
                    env.unionWith(v);
                    joined.add(env);
                }
            }
            clear();
            addAll(joined);
        }
    }

    /**
     * Adds copies, so later changes to this label's environments leave the arguments' environments
     * alone.
     */
    public final void disjoin(Label...labels)
    {
        for (Label label : labels) {
            for (Environment env : label) {
                add(env.cloneEnv());
            }
        }
    }

    /**
     * Uses the given environment objects without copying; equal environments collapse into one.
     */
    public static Label join(List<Label> labels)
    {
        Label flattenedLabel = new Label();
        for (Label label : labels) {
            for (Environment item : label) {
                flattenedLabel.add(item);
            }
        }

        return flattenedLabel;
    }

    @Override
    public boolean equals(Object obj) {
        Label other = obj instanceof Label ? (Label)obj : null;
        if(other == null)
            return false;

        if (this == other)
            return true;

        if (size() != other.size())
            return false;

        // Sizes already match, so sorting both sides pairs elements for comparison by index.
        List<Environment> others = other.stream().sorted().collect(Collectors.toList());
        List<Environment> self = stream().sorted().collect(Collectors.toList());

        for (int i = 0; i < other.size(); i++)
        {
            if (!self.get(i).equals(others.get(i)))
                return false;
        }

        return true;
    }

    /**
     * Example: "{ {a, b}, {c} }" gives two environments, {a,b} and {c}. A third brace level,
     * unbalanced braces or an empty item such as "{{a,,b}}" throw NumberFormatException.
     */
    public static Label parse(String label) {
        Label l = new Label();
        Environment env = null;
        int lvl = 0;
        String buffer = "";
        for (char c : label.toCharArray()) {

            // Spaces are dropped, so an id can never contain one.
            if (c == ' ')
                continue;

            if (c == '{') {
                // A brace at level 1 opens the environment that following ids go into.
                if (lvl == 1) // Start of a new environment
                    env = new Environment();
                else if (lvl >= 2)
                    throw new NumberFormatException("A Label can contain only two levels of nesting using curly braces");

                lvl += 1;
            } else if (c == '}') {
                // Closing an environment flushes the pending id; only then does the label hold it.
                if (lvl == 2) {
                    buffer = addToEnv(env, buffer);
                    l.add(env);
                }

                lvl = lvl - 1;
                continue;
            } else if (c == ',') {
                if (buffer.equals("") && lvl == 2) // If the buffer is empty, and we are inside two levels of braces we have an empty set
                    throw new NumberFormatException("An item in a non-empty set cannot be empty");
                if (lvl == 2) // We are inside an Environment
                    buffer = addToEnv(env, buffer);
            } else
                buffer += c;
        }

        if (lvl != 0)
            throw new NumberFormatException("A label must contain the exact same number of opening and closing braces");

        return l;
    }

    /**
     * Adds the buffered id to the environment, and returns an empty buffer for the caller to store.
     */
    private static String addToEnv(Environment env, String buffer) {
        env.addId(buffer);
        return "";
    }

    @Override
    public String toString() {
        // Example: one environment holding a prints "{ {[a ]} }"; an empty label prints "{}".
        StringBuilder aStr = new StringBuilder();
        aStr.append("{"); 	
        for (Environment set : this) {
            aStr.append(" {");
            aStr.append(set.toString());
            aStr.append("}, ");
        }
        if (aStr.length() > 2)
            aStr = aStr.deleteCharAt(aStr.length() - 2);
        aStr.append("}"); 	

        return aStr.toString();
    }


    /**
     * Drops every environment that holds all ids of another one, keeping minimal ones. Example:
     * {a} and {a,b} leave {a}; an empty environment removes all others.
     */
    public final void removeSubsumed()
    {
        // A single environment has nothing to compare against.
        if (size() == 1)
            return;

        // Removal waits until after the loop, since removing while iterating this set throws
        // ConcurrentModificationException.
        ArrayList<Environment> subsumed = new ArrayList<>();

        for (Environment env : this)
        {
            boolean isSubsumed = false;
            // Excluding equal environments keeps one from subsuming itself.
            List<Environment> others = stream().filter(environment -> !environment.equals(env)).collect(Collectors.toList());

            for (Environment other : others)
            {
                if (env.isProperSupersetOf(other))
                    isSubsumed = true;
            }

            if (isSubsumed)
                subsumed.add(env);
        }

        for (Environment env : subsumed)
            remove(env);
    }

    /**
     * Removes every environment equal to, or strictly containing, a nogood set. Example: with
     * nogood {A,B}, the environment {A,B,C} goes and {A,C} stays.
     */
    public void filterNogoodSets(Label nogood) {
        removeIf(env -> nogood.stream().anyMatch(ng -> ng.equals(env) || env.isProperSupersetOf(ng)));
    }

}

// Stand-in for Mojang Brigadier (com.mojang.brigadier.suggestion.Suggestions): texts that may replace the input from start.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(int start, List<String> texts) {
}

/*
 * Runs a four-seat card game in which each play must beat the last one, along with its computer
 * player. Cards are ints 1 to 52: rank comes from the value mod 13, suit from the block of 13 it
 * falls in, and 0 marks an empty hand slot. startRound or initHand fills the shared GameState and
 * calls rebuildCombos, which caches every pair, triple and five-card combo for each seat. Each
 * play then goes through removePlayedCards, which zeroes the cards, prunes those caches and logs
 * the cards in playedCards, and advanceTurn rotates the seat. isLegalPlay and beats apply the rule
 * flags copied from a BoardState, while pickBestCombo runs each legal candidate through scoreCombo
 * and findBestResponse to pick the bot's move or a pass. serialize, deserialize and restoreFrom
 * save the state and rebuild a round by redealing the saved deck and replaying its history.
 */
package app.game;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * Holds one game's state plus per-seat combo caches; the caches stay correct only while every hand
 * change goes through removePlayedCards, applyOpponentPlay or a rebuild.
 */
public class BotPlayer {
	
	/**
	 * The one GameState every method reads and writes; serialize writes exactly this object, and
	 * restoreFrom copies chosen fields of a saved one back into it.
	 */
	public GameState state = new GameState();

	/**
	 * Suit index whose rank-1 card must open a round that no previous winner leads;
	 * applyRoundConfig sets it, and containsCard, canPass and choosePlay test for that card.
	 */
	public int lowestSuit;

	/**
	 * Per-seat caches, indexed 0 to 3 by seat, built by rebuildCombos and shrunk by
	 * removePlayedCards as cards leave a hand; bombCombos holds the same array objects that appear
	 * in fiveCardCombos.
	 */
	public ArrayList<ArrayList<int[]>> fiveCardCombos;
	public ArrayList<ArrayList<int[]>> bombCombos;
	public ArrayList<ArrayList<int[]>> tripleCombos;
	public ArrayList<ArrayList<int[]>> pairCombos;
	/**
	 * Every card passed to removePlayedCards, in play order; isPlayed, isHighestRemaining and
	 * findHighestUnplayed treat any card not listed here as still live, including cards in this
	 * bot's own hand.
	 */
	public ArrayList<Integer> playedCards;
	/**
	 * Feeds the shuffle, the random cutoff and coin flips in scoreCombo, and tie-breaks in
	 * pickBestCombo; seeding it would make deals and choices repeatable.
	 */
	public Random random = new Random();

	/**
	 * Serves type 4. arrangeFullHouse moves the three matching cards to the front, and only
	 * those three are compared. Example: ranks 9,9,9,2,2 beat 8,8,8,12,12 because the 9s are the
	 * higher triple.
	 */
	private boolean compareFullHouses(int[] firstCombo, int[] secondCombo) {
		// Both hands must have five cards; the copies are arranged, so the caller's arrays keep
		// their order.
		if (firstCombo.length == 5 && secondCombo.length == 5) {
			int[] firstCopy = copyCards(firstCombo);
			int[] secondCopy = copyCards(secondCombo);
			arrangeFullHouse(firstCopy);
			arrangeFullHouse(secondCopy);
			int[] firstKey = new int[]{firstCopy[0], firstCopy[1], firstCopy[2]};
			int[] secondKey = new int[]{secondCopy[0], secondCopy[1], secondCopy[2]};
			if (isHigherHand(firstKey, secondKey)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Runs every five-card collector over the same hand, so items ends up grouped by kind, two
	 * pairs first and straight flushes last. For distinct real cards the kind tests exclude each
	 * other, so no five cards land in two groups.
	 */
	private void collectFiveCardCombos(ArrayList<int[]> items, int[] sortedCards) {
		collectTwoPairCombos(items, sortedCards);
		collectStraightCombos(items, sortedCards);
		collectFlushCombos(items, sortedCards);
		collectFullHouseCombos(items, sortedCards);
		collectFourOfKindCombos(items, sortedCards);
		collectStraightFlushCombos(items, sortedCards);
	}

	/**
	 * Delegates to isHigherHand, so the pair with the higher-ranked top card wins and equal ranks
	 * fall to suit. Example: a pair of rank 9 beats a pair of rank 8. Any length other than two on
	 * either side gives false.
	 */
	private static boolean isHigherPair(int[] firstPair, int[] secondPair) {
		if (firstPair.length == 2 && secondPair.length == 2) {
			return isHigherHand(firstPair, secondPair);
		}
		
		return false;
	}

	/**
	 * Walks every five-card subset by indices i<j<k<l<m, so n cards give n choose 5 candidates
	 * (1287 for 13). Slots holding 0 are skipped, so played cards never join a combo. Same-suit
	 * hands that are not straights are kept, sorted by rank.
	 */
	private void collectFlushCombos(ArrayList<int[]> items, int[] sortedCards) {
		int length = sortedCards.length;
		
		for (int firstIndex = 0; firstIndex < length - 4; ++firstIndex) {
			for (int secondIndex = firstIndex + 1; secondIndex < length - 3; ++secondIndex) {
				for (int thirdIndex = secondIndex + 1; thirdIndex < length - 2; ++thirdIndex) {
					for (int fourthIndex = thirdIndex + 1; fourthIndex < length - 1; ++fourthIndex) {
						for (int fifthIndex = fourthIndex + 1; fifthIndex < length; ++fifthIndex) {
							if (sortedCards[firstIndex] > 0 && sortedCards[secondIndex] > 0 && sortedCards[thirdIndex] > 0 && sortedCards[fourthIndex] > 0 && sortedCards[fifthIndex] > 0) {
								int[] fiveCard = new int[]{sortedCards[firstIndex], sortedCards[secondIndex], sortedCards[thirdIndex], sortedCards[fourthIndex], sortedCards[fifthIndex]};
								if (isSameSuitNonStraight(fiveCard)) {
									sortByRank(fiveCard);
									items.add(fiveCard);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Compares types 2 and 6. Each variant first settles the cases that ranks 12 and 13 decide,
	 * then falls back to comparing highest cards.
	 */
	private boolean compareStraights(int[] firstCombo, int[] secondCombo) {
		if (firstCombo.length == 5 && secondCombo.length == 5) {
			// Under TWO_HIGH_STRAIGHTS, when both hold rank 13 the one that also holds 12 wins;
			// when both or neither hold 12, the highest-card test below decides. If only the
			// attacker holds 13, it wins outright.
			if (this.state.straightVariant == GameVariant.TWO_HIGH_STRAIGHTS) {
				if (containsRank(13, firstCombo) && containsRank(13, secondCombo)) {
					if (containsRank(12, firstCombo) && !containsRank(12, secondCombo)) {
						return true;
					}
					if (!containsRank(12, firstCombo) && containsRank(12, secondCombo)) {
						return false;
					}
				} else if (containsRank(13, firstCombo) && !containsRank(13, secondCombo)) {
					return true;
				}
			} else if (this.state.straightVariant == GameVariant.WHEEL_LOW_STRAIGHTS) {
				if (containsRank(12, firstCombo) && containsRank(13, firstCombo) && !containsRank(12, secondCombo) && containsRank(13, secondCombo)) {
					return false;
				}
				if (!containsRank(12, firstCombo) && containsRank(13, firstCombo) && containsRank(12, secondCombo) && containsRank(13, secondCombo)) {
					return true;
				}
				if (containsRank(12, firstCombo) && containsRank(13, firstCombo) && !containsRank(13, secondCombo)) {
					return false;
				}
				if (!containsRank(13, firstCombo) && containsRank(12, secondCombo) && containsRank(13, secondCombo)) {
					return true;
				}
			}
			
			// Every case not settled above compares the two highest cards by rank, then suit.
			if (isHigherHand(firstCombo, secondCombo)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Uses the same five-index walk; four-of-a-kind hands are stored with the four matching cards
	 * first and the kicker last.
	 */
	private void collectFourOfKindCombos(ArrayList<int[]> items, int[] sortedCards) {
		int length = sortedCards.length;
		
		for (int firstIndex = 0; firstIndex < length - 4; ++firstIndex) {
			for (int secondIndex = firstIndex + 1; secondIndex < length - 3; ++secondIndex) {
				for (int thirdIndex = secondIndex + 1; thirdIndex < length - 2; ++thirdIndex) {
					for (int fourthIndex = thirdIndex + 1; fourthIndex < length - 1; ++fourthIndex) {
						for (int fifthIndex = fourthIndex + 1; fifthIndex < length; ++fifthIndex) {
							if (sortedCards[firstIndex] > 0 && sortedCards[secondIndex] > 0 && sortedCards[thirdIndex] > 0 && sortedCards[fourthIndex] > 0 && sortedCards[fifthIndex] > 0) {
								int[] fiveCard = new int[]{sortedCards[firstIndex], sortedCards[secondIndex], sortedCards[thirdIndex], sortedCards[fourthIndex], sortedCards[fifthIndex]};
								if (isFourOfKind(fiveCard)) {
									this.arrangeFourOfKind(fiveCard);
									items.add(fiveCard);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Uses the same five-index walk; full houses are stored triple first, then pair.
	 */
	private void collectFullHouseCombos(ArrayList<int[]> items, int[] sortedCards) {
		int length = sortedCards.length;
		
		for (int firstIndex = 0; firstIndex < length - 4; ++firstIndex) {
			for (int secondIndex = firstIndex + 1; secondIndex < length - 3; ++secondIndex) {
				for (int thirdIndex = secondIndex + 1; thirdIndex < length - 2; ++thirdIndex) {
					for (int fourthIndex = thirdIndex + 1; fourthIndex < length - 1; ++fourthIndex) {
						for (int fifthIndex = fourthIndex + 1; fifthIndex < length; ++fifthIndex) {
							if (sortedCards[firstIndex] > 0 && sortedCards[secondIndex] > 0 && sortedCards[thirdIndex] > 0 && sortedCards[fourthIndex] > 0 && sortedCards[fifthIndex] > 0) {
								int[] fiveCard = new int[]{sortedCards[firstIndex], sortedCards[secondIndex], sortedCards[thirdIndex], sortedCards[fourthIndex], sortedCards[fifthIndex]};
								if (isFullHouse(fiveCard)) {
									this.arrangeFullHouse(fiveCard);
									items.add(fiveCard);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * A real deck cannot hold two triples of one rank, so comparing top cards amounts to comparing
	 * triple ranks. Any length other than three gives false.
	 */
	private boolean isHigherTriple(int[] firstTriple, int[] secondTriple) {
		if (firstTriple.length == 3 && secondTriple.length == 3) {
			return isHigherHand(firstTriple, secondTriple);
		}
		
		return false;
	}

	/**
	 * Collects every two-card subset of equal rank, in index order. A triple yields three pairs
	 * and four of a kind six, which is why isTwoPair rules out those hands before counting pairs.
	 */
	private static void collectPairCombos(ArrayList<int[]> items, int[] sortedCards) {
		int length = sortedCards.length;
		
		for (int firstIndex = 0; firstIndex < length - 1; ++firstIndex) {
			for (int secondIndex = firstIndex + 1; secondIndex < length; ++secondIndex) {
				if (sortedCards[firstIndex] > 0 && sortedCards[secondIndex] > 0) {
					int[] pair = new int[]{sortedCards[firstIndex], sortedCards[secondIndex]};
					if (isPair(pair)) {
						items.add(pair);
					}
				}
			}
		}
	}

	/**
	 * Compares two pair (type 1). Each side's pairs are gathered again and its highest found by a
	 * running maximum; only those top pairs are compared, so the lower pair and the kicker never
	 * decide. Example: 9,9,4,4,2 beats 8,8,7,7,13 because 9 outranks 8. Each hand must contain at
	 * least one pair.
	 */
	protected boolean compareTwoPairs(int[] firstCombo, int[] secondCombo) {
		if (firstCombo.length == 5 && secondCombo.length == 5) {
			ArrayList<int[]> firstPairCombos = new ArrayList<int[]>();
			ArrayList<int[]> secondPairCombos = new ArrayList<int[]>();
			int[] copyA = copyCards(firstCombo);
			int[] copyB = copyCards(secondCombo);
			collectPairCombos(firstPairCombos, copyA);
			collectPairCombos(secondPairCombos, copyB);
			int bestAIndex = 0;
			int bestBIndex = 0;
			
			// Index 0 seeds the running best; a later pair replaces it only when strictly higher.
			for (int i = 0; i < firstPairCombos.size(); ++i) {
				if (i == 0) {
					bestAIndex = 0;
					continue;
				}
				if (isHigherPair(firstPairCombos.get(i), firstPairCombos.get(bestAIndex))) {
					bestAIndex = i;
				}
			}
			
			for (int i = 0; i < secondPairCombos.size(); ++i) {
				if (i == 0) {
					bestBIndex = 0;
					continue;
				}
				if (isHigherPair(secondPairCombos.get(i), secondPairCombos.get(bestBIndex))) {
					bestBIndex = i;
				}
			}
			
			return isHigherPair(firstPairCombos.get(bestAIndex), secondPairCombos.get(bestBIndex));
		}
		
		return false;
	}

	/**
	 * Straight flushes are kept in index order and not rearranged; normalizeCombo orders them for
	 * display.
	 */
	private void collectStraightFlushCombos(ArrayList<int[]> items, int[] sortedCards) {
		int length = sortedCards.length;
		
		for (int firstIndex = 0; firstIndex < length - 4; ++firstIndex) {
			for (int secondIndex = firstIndex + 1; secondIndex < length - 3; ++secondIndex) {
				for (int thirdIndex = secondIndex + 1; thirdIndex < length - 2; ++thirdIndex) {
					for (int fourthIndex = thirdIndex + 1; fourthIndex < length - 1; ++fourthIndex) {
						for (int fifthIndex = fourthIndex + 1; fifthIndex < length; ++fifthIndex) {
							if (sortedCards[firstIndex] > 0 && sortedCards[secondIndex] > 0 && sortedCards[thirdIndex] > 0 && sortedCards[fourthIndex] > 0 && sortedCards[fifthIndex] > 0) {
								int[] fiveCard = new int[]{sortedCards[firstIndex], sortedCards[secondIndex], sortedCards[thirdIndex], sortedCards[fourthIndex], sortedCards[fifthIndex]};
								if (isStraightFlush(fiveCard)) {
									items.add(fiveCard);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Deals the deck into hands 0 to 3 four cards at a time, so 52 cards give 13 each. The deck
	 * length must be a multiple of four and each hand array must hold deck.length / 4 slots, or
	 * the indexing overruns.
	 */
	private void dealHands() {
		int groupIndex = 0;
		int cardIndex = 0;
		
		// deals the deck round-robin into the four hands
		while (cardIndex < this.state.deck.length) {
			this.state.hands[0][groupIndex] = this.state.deck[cardIndex];
			this.state.hands[1][groupIndex] = this.state.deck[cardIndex + 1];
			this.state.hands[2][groupIndex] = this.state.deck[cardIndex + 2];
			this.state.hands[3][groupIndex] = this.state.deck[cardIndex + 3];
			++groupIndex;
			cardIndex += 4;
		}
		
		// Sorting by card number groups each hand by suit block; initialHands keeps copies, so
		// later zeroing of played cards leaves the dealt hands on record.
		Arrays.sort(this.state.hands[0]);
		Arrays.sort(this.state.hands[1]);
		Arrays.sort(this.state.hands[2]);
		Arrays.sort(this.state.hands[3]);
		this.state.initialHands = new int[4][];
		this.state.initialHands[0] = copyCards(this.state.hands[0]);
		this.state.initialHands[1] = copyCards(this.state.hands[1]);
		this.state.initialHands[2] = copyCards(this.state.hands[2]);
		this.state.initialHands[3] = copyCards(this.state.hands[3]);
	}

	/**
	 * Uses the same five-index walk; straights of mixed suit are kept, sorted by rank.
	 */
	private void collectStraightCombos(ArrayList<int[]> items, int[] sortedCards) {
		int length = sortedCards.length;
		
		for (int firstIndex = 0; firstIndex < length - 4; ++firstIndex) {
			for (int secondIndex = firstIndex + 1; secondIndex < length - 3; ++secondIndex) {
				for (int thirdIndex = secondIndex + 1; thirdIndex < length - 2; ++thirdIndex) {
					for (int fourthIndex = thirdIndex + 1; fourthIndex < length - 1; ++fourthIndex) {
						for (int fifthIndex = fourthIndex + 1; fifthIndex < length; ++fifthIndex) {
							if (sortedCards[firstIndex] > 0 && sortedCards[secondIndex] > 0 && sortedCards[thirdIndex] > 0 && sortedCards[fourthIndex] > 0 && sortedCards[fifthIndex] > 0) {
								int[] fiveCard = new int[]{sortedCards[firstIndex], sortedCards[secondIndex], sortedCards[thirdIndex], sortedCards[fourthIndex], sortedCards[fifthIndex]};
								if (isStraightMixedSuit(fiveCard)) {
									sortByRank(fiveCard);
									items.add(fiveCard);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Averages averageRank over the combos. Example: pairs of rank 3 and rank 9 give 6.0. An empty
	 * list gives 99, above any real rank, so a "< 8" test in scoreCombo reads no combos as not
	 * low.
	 */
	private float averageComboScore(ArrayList<int[]> combos) {
		int count = combos.size();
		
		if (count > 0) {
			float totalAverage = 0.0f;
			
			for (int[] combo : combos) {
				totalAverage += this.averageRank(combo);
			}
			
			return totalAverage / count;
		}
		
		return 99.0f;
	}

	/**
	 * Walks every three-card subset, skipping 0 slots, and keeps those whose three ranks match.
	 */
	private void collectTripleCombos(ArrayList<int[]> items, int[] sortedCards) {
		int length = sortedCards.length;
		
		for (int firstIndex = 0; firstIndex < length - 2; ++firstIndex) {
			for (int secondIndex = firstIndex + 1; secondIndex < length - 1; ++secondIndex) {
				for (int thirdIndex = secondIndex + 1; thirdIndex < length; ++thirdIndex) {
					if (sortedCards[firstIndex] > 0 && sortedCards[secondIndex] > 0 && sortedCards[thirdIndex] > 0) {
						int[] triple = new int[]{sortedCards[firstIndex], sortedCards[secondIndex], sortedCards[thirdIndex]};
						if (isTriple(triple)) {
							items.add(triple);
						}
					}
				}
			}
		}
	}

	/**
	 * Returns the mean rank; ranks 2, 2 and 5 give 3.0. An empty array gives 99.
	 */
	private float averageRank(int[] cards) {
		int length = cards.length;
		
		if (length > 0) {
			float totalRank = 0.0f;
			
			for (int card : cards) {
				totalRank += rankOf(card);
			}
			
			return totalRank / length;
		}
		
		return 99.0f;
	}

	/**
	 * Uses the same five-index walk; two pairs are stored as pair, pair, kicker by arrangeTwoPair.
	 */
	private void collectTwoPairCombos(ArrayList<int[]> items, int[] sortedCards) {
		int length = sortedCards.length;
		
		for (int firstIndex = 0; firstIndex < length - 4; ++firstIndex) {
			for (int secondIndex = firstIndex + 1; secondIndex < length - 3; ++secondIndex) {
				for (int thirdIndex = secondIndex + 1; thirdIndex < length - 2; ++thirdIndex) {
					for (int fourthIndex = thirdIndex + 1; fourthIndex < length - 1; ++fourthIndex) {
						for (int fifthIndex = fourthIndex + 1; fifthIndex < length; ++fifthIndex) {
							if (sortedCards[firstIndex] > 0 && sortedCards[secondIndex] > 0 && sortedCards[thirdIndex] > 0 && sortedCards[fourthIndex] > 0 && sortedCards[fifthIndex] > 0) {
								int[] fiveCard = new int[]{sortedCards[firstIndex], sortedCards[secondIndex], sortedCards[thirdIndex], sortedCards[fourthIndex], sortedCards[fifthIndex]};
								if (isTwoPair(fiveCard)) {
									arrangeTwoPair(fiveCard);
									items.add(fiveCard);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Maps 1 to 52 onto ranks 1 to 13, with multiples of 13 at rank 13, the highest. Example: 27
	 * gives 1, 39 and 52 give 13. Because it is the identity on 1 to 13, containsRank also works
	 * on rank arrays. A 0 slot reads as rank 13, which is why countTopRankCards checks card > 0.
	 */
	public static int rankOf(int cardNumber) {
		int rank = cardNumber % 13;
		if (rank == 0) {
			rank = 13;
		}
		
		return rank;
	}

	/**
	 * The order is zero the hand's slots, drop every cached five-card, triple and pair combo that
	 * used a removed card, then re-sort so the zeros collect at the front. The cards are logged in
	 * playedCards even when the hand is null.
	 */
	private void removePlayedCards(int seatIndex, int[] cardsToRemove) {
		int[] targetHand = this.state.hands[seatIndex];
		
		if (targetHand != null) {
			zeroMatchingCards(targetHand, cardsToRemove);
			removeCombosWithCards(this.fiveCardCombos.get(seatIndex), cardsToRemove);
			removeCombosWithCards(this.tripleCombos.get(seatIndex), cardsToRemove);
			removeCombosWithCards(this.pairCombos.get(seatIndex), cardsToRemove);
			Arrays.sort(this.state.hands[seatIndex]);
		}
		
		for (int cardToRemove : cardsToRemove) {
			this.playedCards.add(cardToRemove);
		}
	}

	/**
	 * Sets each matching slot to 0; listing a card twice is harmless.
	 */
	private void zeroMatchingCards(int[] cards, int[] cardsToRemove) {
		int cardsCount = cards.length;
		int removeCount = cardsToRemove.length;
		
		for (int i = 0; i < cardsCount; ++i) {
			for (int j = 0; j < removeCount; ++j) {
				if (cards[i] == cardsToRemove[j]) {
					cards[i] = 0;
				}
			}
		}
	}

	/**
	 * Walks combos backwards so removing index k cannot skip the element that shifts into k; one
	 * pass per removed card.
	 */
	private void removeCombosWithCards(ArrayList<int[]> combos, int[] cardsToRemove) {
		int cardsCount = cardsToRemove.length;
		
		for (int i = 0; i < cardsCount; ++i) {
			for (int comboIndex = combos.size() - 1; comboIndex >= 0; --comboIndex) {
				int[] combo = combos.get(comboIndex);
				
				for (int comboCard : combo) {
					if (comboCard == cardsToRemove[i]) {
						combos.remove(comboIndex);
						break;
					}
				}
			}
		}
	}

	/**
	 * Replays one history entry. If play came back to the seat that made the last play, the trick
	 * is cleared first so this move counts as a fresh lead. A null entry is a pass: it is logged
	 * and the turn advances, but lastPlay is kept. Unlike playCards it sets no previousWinner.
	 */
	private void recordPlay(int[] cardsPlayed) {
		if (this.state.lastPlayerSeat > -1 && this.state.lastPlayerSeat == this.state.currentSeat) {
			this.state.lastPlay = null;
		}
		
		this.state.playHistory.add(cardsPlayed);
		
		if (cardsPlayed != null) {
			this.removePlayedCards(this.state.currentSeat, cardsPlayed);
		}
		
		if (cardsPlayed != null) {
			this.state.lastPlayerSeat = this.state.currentSeat;
			this.state.lastPlay = cardsPlayed;
		}
		
		this.advanceTurn();
	}

	/**
	 * Largest live card count among the three seats other than currentSeat.
	 */
	private int maxOtherHandSize() {
		int maxSize = 0;
		
		for (int i = 0; i < 4; ++i) {
			if (this.state.currentSeat == i) {
				continue;
			}
			
			int handSize = countCards(this.state.hands[i]);
			if (handSize > maxSize) {
				maxSize = handSize;
			}
		}
		
		return maxSize;
	}

	/**
	 * Smallest live card count among the other three seats; it starts at 99, so the first seat
	 * checked always replaces it.
	 */
	private int minOtherHandSize() {
		int minSize = 99;
		
		for (int i = 0; i < 4; ++i) {
			if (this.state.currentSeat == i) {
				continue;
			}
			
			int handSize = countCards(this.state.hands[i]);
			if (handSize < minSize) {
				minSize = handSize;
			}
		}
		
		return minSize;
	}

	/**
	 * Copies the round's rule flags into state; the branch below also rewrites the static Suit
	 * block fields.
	 */
	private void applyRoundConfig(BoardState config) {
		this.state.fiveCardRanking = config.fiveCardRanking;
		this.state.winnerLeads = config.winnerLeads;
		this.state.flushComparison = config.flushComparison;
		this.state.straightVariant = config.straightVariant;
		this.state.swapFirstSuits = config.swapFirstSuits;
		this.state.triplesAllowed = config.triplesAllowed;
		this.state.flushAllowed = config.flushAllowed;
		this.state.twoPairAllowed = config.twoPairAllowed;
		this.state.forceHighestBeforeLastCard = config.forceHighestBeforeLastCard;
		
		if (this.state.swapFirstSuits) {
			// Suit.firstBlock and Suit.secondBlock are set on the class, so this swap changes
			// suitOf for every BotPlayer at once. lowestSuit ends as 0 in both branches; what
			// changes is which block of card numbers maps to suit 0.
			Suit.secondBlock = 0;
			Suit.firstBlock = 1;
			this.lowestSuit = Suit.secondBlock;
		} else {
			Suit.secondBlock = 1;
			Suit.firstBlock = 0;
			this.lowestSuit = 0;
		}
	}

	/**
	 * Fisher–Yates shuffle: each slot from the end swaps with a random slot at or before it, so
	 * with a uniform nextInt every order is equally likely. The last step, at i = 0, swaps a card
	 * with itself.
	 */
	private void shuffleCards(int[] cards) {
		for (int i = cards.length - 1; i >= 0; --i) {
			int swapIndex = this.random.nextInt(i + 1);
			int temp = cards[i];
			cards[i] = cards[swapIndex];
			cards[swapIndex] = temp;
		}
	}

	/**
	 * Bubble sort on suit alone; it swaps only on strictly greater, so cards of equal suit keep
	 * their relative order.
	 */
	public static void sortBySuit(int[] cards) {
		int length = cards.length;
		
		for (int i = 0; i < length - 1; ++i) {
			for (int j = length - 1; j > i; --j) {
				int currentSuit = suitOf(cards[j]);
				int previousSuit = suitOf(cards[j - 1]);
				
				if (previousSuit > currentSuit) {
					int temp = cards[j - 1];
					cards[j - 1] = cards[j];
					cards[j] = temp;
				}
			}
		}
	}

	/**
	 * Bubble sort by rank, with suit breaking ties. Example: 40 (rank 1, suit 3), 13 (rank 13), 27
	 * (rank 1, suit 2) becomes 27, 40, 13.
	 */
	private static void sortByRank(int[] cards) {
		int length = cards.length;
		
		for (int i = 0; i < length - 1; ++i) {
			for (int j = length - 1; j > i; --j) {
				if (rankOf(cards[j - 1]) > rankOf(cards[j])) {
					int temp = cards[j - 1];
					cards[j - 1] = cards[j];
					cards[j] = temp;
					continue;
				}
				
				if (rankOf(cards[j - 1]) != rankOf(cards[j]) || suitOf(cards[j - 1]) <= suitOf(cards[j])) {
					continue;
				}
				
				int temp = cards[j - 1];
				cards[j - 1] = cards[j];
				cards[j] = temp;
			}
		}
	}

	/**
	 * Puts a combo in display order: straights through arrangeStraight, two pairs as pair, pair,
	 * kicker, and everything else by rank then suit. A null array is left alone.
	 */
	public static void normalizeCombo(int[] cards) {
		if (cards != null) {
			if (!isStraightMixedSuit(cards) && !isStraightFlush(cards)) {
				if (isTwoPair(cards)) {
					arrangeTwoPair(cards);
					return;
				}
				
				sortByRank(cards);
				return;
			}
			
			arrangeStraight(cards);
		}
	}

	/**
	 * After a rank sort the kicker is either first, when lower, or last, when higher. Example:
	 * ranks 2,7,7,7,7 become 7,7,7,7,2, while 7,7,7,7,11 already fit.
	 */
	private void arrangeFourOfKind(int[] fourOfKind) {
		if (fourOfKind.length == 5) {
			sortByRank(fourOfKind);
			
			// moves the single kicker behind the four matching cards
			if (rankOf(fourOfKind[0]) != rankOf(fourOfKind[1])) {
				int kicker = fourOfKind[0];
				fourOfKind[0] = fourOfKind[1];
				fourOfKind[1] = fourOfKind[2];
				fourOfKind[2] = fourOfKind[3];
				fourOfKind[3] = fourOfKind[4];
				fourOfKind[4] = kicker;
			}
		}
	}

	/**
	 * Cards 1–13 take Suit.firstBlock and 14–26 take Suit.secondBlock, so those two suits can swap
	 * per round; 27–39 are suit 2 and 40 upward suit 3, which includes the 99 marker. Example:
	 * card 20 takes secondBlock.
	 */
	public static int suitOf(int cardNumber) {
		int suitIndex = 0;
		
		if (cardNumber <= 13) {
			suitIndex = Suit.firstBlock;
		} else if (cardNumber <= 26) {
			suitIndex = Suit.secondBlock;
		} else if (cardNumber <= 39) {
			suitIndex = 2;
		} else {
			suitIndex = 3;
		}
		
		return suitIndex;
	}

	/**
	 * Reorders to triple, then pair. It works on a sorted copy: the single triple is found, its
	 * cards are zeroed in the copy so the pair search sees only the other two, then both are
	 * written back. Unless exactly one triple and one pair are found, the array is left as it was.
	 */
	private void arrangeFullHouse(int[] fullHouse) {
		if (fullHouse.length == 5) {
			int[] sorted = copyCards(fullHouse);
			sortByRank(sorted);
			ArrayList<int[]> tripleCombos = new ArrayList<int[]>();
			collectTripleCombos(tripleCombos, sorted);
			
			if (tripleCombos.size() == 1) {
				int t1 = tripleCombos.get(0)[0];
				int t2 = tripleCombos.get(0)[1];
				int t3 = tripleCombos.get(0)[2];
				zeroMatchingCards(sorted, tripleCombos.get(0));
				ArrayList<int[]> pairCombos = new ArrayList<int[]>();
				collectPairCombos(pairCombos, sorted);
				
				if (pairCombos.size() == 1) {
					int p1 = pairCombos.get(0)[0];
					int p2 = pairCombos.get(0)[1];
					fullHouse[0] = t1;
					fullHouse[1] = t2;
					fullHouse[2] = t3;
					fullHouse[3] = p1;
					fullHouse[4] = p2;
				}
			}
		}
	}

	/**
	 * Gives the two wraparound straights a fixed order by rank, 12,13,1,2,3 and 13,1,2,3,4; all
	 * other hands are sorted by rank. Values are read from a copy because cards is overwritten
	 * slot by slot.
	 */
	private static void arrangeStraight(int[] cards) {
		int[] sorted = copyCards(cards);
		
		if (containsRank(1, sorted) && containsRank(2, sorted) && containsRank(3, sorted) && containsRank(12, sorted) && containsRank(13, sorted)) {
			for (int i = 0; i < sorted.length; ++i) {
				if (rankOf(sorted[i]) == 12) {
					cards[0] = sorted[i];
					break;
				}
			}
			
			for (int i = 0; i < sorted.length; ++i) {
				if (rankOf(sorted[i]) == 13) {
					cards[1] = sorted[i];
					break;
				}
			}
			
			for (int i = 0; i < sorted.length; ++i) {
				if (rankOf(sorted[i]) == 1) {
					cards[2] = sorted[i];
					break;
				}
			}
			
			for (int i = 0; i < sorted.length; ++i) {
				if (rankOf(sorted[i]) == 2) {
					cards[3] = sorted[i];
					break;
				}
			}
			
			for (int i = 0; i < sorted.length; ++i) {
				if (rankOf(sorted[i]) == 3) {
					cards[4] = sorted[i];
					break;
				}
			}
		} else if (containsRank(1, sorted) && containsRank(2, sorted) && containsRank(3, sorted) && containsRank(4, sorted) && containsRank(13, sorted)) {
			for (int i = 0; i < sorted.length; ++i) {
				if (rankOf(sorted[i]) == 13) {
					cards[0] = sorted[i];
					break;
				}
			}
			
			for (int i = 0; i < sorted.length; ++i) {
				if (rankOf(sorted[i]) == 1) {
					cards[1] = sorted[i];
					break;
				}
			}
			
			for (int i = 0; i < sorted.length; ++i) {
				if (rankOf(sorted[i]) == 2) {
					cards[2] = sorted[i];
					break;
				}
			}
			
			for (int i = 0; i < sorted.length; ++i) {
				if (rankOf(sorted[i]) == 3) {
					cards[3] = sorted[i];
					break;
				}
			}
			
			for (int i = 0; i < sorted.length; ++i) {
				if (rankOf(sorted[i]) == 4) {
					cards[4] = sorted[i];
					break;
				}
			}
		} else {
			sortByRank(cards);
		}
	}

	/**
	 * Matches suit and rank rather than card number, so it follows the current Suit block mapping;
	 * null cards give false.
	 */
	private boolean containsCard(int suit, int rank, int[] cards) {
		if (cards != null) {
			for (int card : cards) {
				if (suitOf(card) != suit || rankOf(card) != rank) {
					continue;
				}
				
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Requires exactly two pairs, as isTwoPair checks, or get(1) fails. The pairs fill slots 0–1
	 * and 2–3 in the order the comparison picks, and the card of copy absent from those four goes
	 * to slot 4. Writing 99 first stops slot 4's old value, possibly the kicker itself, from
	 * looking already placed.
	 */
	private static void arrangeTwoPair(int[] cards) {
		ArrayList<int[]> pairCombos = new ArrayList<int[]>();
		int[] copy = copyCards(cards);
		collectPairCombos(pairCombos, copy);
		int[] highPair;
		int[] lowPair;
		
		if (isHigherPair(pairCombos.get(0), pairCombos.get(1))) {
			highPair = pairCombos.get(1);
			lowPair = pairCombos.get(0);
		} else {
			highPair = pairCombos.get(0);
			lowPair = pairCombos.get(1);
		}
		
		cards[0] = highPair[0];
		cards[1] = highPair[1];
		cards[2] = lowPair[0];
		cards[3] = lowPair[1];
		cards[4] = 99;
		
		for (int card : copy) {
			if (!notContains(card, cards)) {
				continue;
			}
			
			cards[4] = card;
		}
	}

	/**
	 * Returns false for null; works on card arrays and on rank arrays alike.
	 */
	private static boolean containsRank(int rank, int[] cards) {
		if (cards != null) {
			for (int card : cards) {
				if (rankOf(card) != rank) {
					continue;
				}
				
				return true;
			}
		}
		
		return false;
	}

	/**
	 * turnNumber counts every play and pass, so turnNumber == 1 means nobody has acted yet this
	 * round.
	 */
	private void advanceTurn() {
		++this.state.turnNumber;
		if (++this.state.currentSeat > 3) {
			this.state.currentSeat = 0;
		}
	}

	/**
	 * fiveCardCombos is filled before bombCombos because bombs are picked out of it; the bomb lists
	 * hold the same arrays.
	 */
	private void rebuildCombos() {
		// Existing outer lists are cleared and refilled rather than replaced, so anything holding
		// a reference to them sees the new contents.
		if (this.fiveCardCombos == null) {
			this.fiveCardCombos = new ArrayList<ArrayList<int[]>>();
		} else {
			this.fiveCardCombos.clear();
		}
		
		int seat = 0;
		while (seat < 4) {
			ArrayList<int[]> combos = new ArrayList<int[]>();
			this.collectFiveCardCombos(combos, this.state.hands[seat]);
			this.fiveCardCombos.add(combos);
			++seat;
		}
		
		if (this.bombCombos == null) {
			this.bombCombos = new ArrayList<ArrayList<int[]>>();
		} else {
			this.bombCombos.clear();
		}
		
		seat = 0;
		while (seat < 4) {
			ArrayList<int[]> combos = this.fiveCardCombos.get(seat);
			ArrayList<int[]> bombs = new ArrayList<int[]>();
			
			for (int[] combo : combos) {
				if (this.isBomb(combo)) {
					bombs.add(combo);
				}
			}
			
			this.bombCombos.add(bombs);
			++seat;
		}
		
		if (this.tripleCombos == null) {
			this.tripleCombos = new ArrayList<ArrayList<int[]>>();
		} else {
			this.tripleCombos.clear();
		}
		
		seat = 0;
		while (seat < 4) {
			ArrayList<int[]> triples = new ArrayList<int[]>();
			collectTripleCombos(triples, this.state.hands[seat]);
			this.tripleCombos.add(triples);
			++seat;
		}
		
		if (this.pairCombos == null) {
			this.pairCombos = new ArrayList<ArrayList<int[]>>();
		} else {
			this.pairCombos.clear();
		}
		
		seat = 0;
		while (seat < 4) {
			ArrayList<int[]> pairs = new ArrayList<int[]>();
			collectPairCombos(pairs, this.state.hands[seat]);
			this.pairCombos.add(pairs);
			++seat;
		}
		
		// The played-card log is reset as well, so every rebuild also starts a fresh card history.
		if (this.playedCards == null) {
			this.playedCards = new ArrayList<Integer>();
		} else {
			this.playedCards.clear();
		}
	}

	/**
	 * Deals from the current deck, then rebuilds every cache; startRound and restoreFrom set the
	 * deck before calling it.
	 */
	private void refresh() {
		this.dealHands();
		this.rebuildCombos();
	}

	/**
	 * One empty hand ends the round; hand slots holding the 99 marker count as cards.
	 */
	private boolean allHandsNonEmpty(int[][] hands) {
		return !this.isEmptyHand(hands[0]) && !this.isEmptyHand(hands[1]) && !this.isEmptyHand(hands[2]) && !this.isEmptyHand(hands[3]);
	}

	/**
	 * True when no card number appears in both arrays, checked pair by pair.
	 */
	private boolean noSharedCards(int[] cardsA, int[] cardsB) {
		for (int cardA : cardsA) {
			for (int cardB : cardsB) {
				if (cardA != cardB) {
					continue;
				}
				
				return false;
			}
		}
		
		return true;
	}

	/**
	 * && binds tighter than ||, so flushes need flushAllowed and two pairs need twoPairAllowed,
	 * while full houses, four of a kind, straights and straight flushes always qualify.
	 */
	private boolean isAllowedFiveCardPlay(int[] cards) {
		return isFullHouse(cards) || isFourOfKind(cards) || isSameSuitNonStraight(cards) && this.state.flushAllowed || isTwoPair(cards) && this.state.twoPairAllowed || isStraightMixedSuit(cards) || isStraightFlush(cards);
	}

	/**
	 * Decides whether seat may play cards now. When play has come back to the seat that played
	 * last, lastPlay is dropped and the seat leads freely.
	 */
	private boolean isLegalPlay(int[] cards, int[] lastPlay, int seat, int lastPlayerSeat, boolean isLeadPlay) {
		if (lastPlayerSeat > -1 && lastPlayerSeat == seat) {
			lastPlay = null;
		}
		
		int cardCount = cards.length;
		
		// Entered except for the opening play of a round that no previous winner leads. That case
		// drops to the final else branch, which also demands the lowestSuit card of rank 1.
		if ((!isLeadPlay || this.state.winnerLeads) && (!isLeadPlay || !this.state.winnerLeads || this.state.previousWinner != -1)) {
			// A round opened by the previous winner accepts any single, any pair, a triple if
			// triplesAllowed, or an allowed five-card hand.
			if (isLeadPlay && this.state.winnerLeads && this.state.previousWinner != -1) {
				if (cardCount == 1) {
					return true;
				}
				if (cardCount == 2 && isPair(cards)) {
					return true;
				}
				if (cardCount == 3 && this.isTriple(cards) && this.state.triplesAllowed) {
					return true;
				}
				return cardCount == 5 && this.isAllowedFiveCardPlay(cards);
			} else {
				// A fresh lead in mid-round accepts the same shapes.
				if (lastPlay == null) {
					if (cardCount == 1) {
						int nextSeat = nextSeat(seat);
						int nextHandSize = countCards(this.state.hands[nextSeat]);
						
						// With forceHighestBeforeLastCard set and the next seat on one card, a
						// single is legal only if it is this seat's highest card by rank, then
						// suit.
						if (this.state.forceHighestBeforeLastCard && nextHandSize == 1) {
							return cards[0] == highestCard(this.state.hands[seat]);
						}
						
						return true;
					}
					if (cardCount == 2 && isPair(cards)) {
						return true;
					}
					// A triple while triples are off falls through to the closing false.
					if (cardCount == 3 && this.isTriple(cards)) {
						if (this.state.triplesAllowed) {
							return true;
						}
					} else if (cardCount == 5 && this.isAllowedFiveCardPlay(cards)) {
						return true;
					}
				} else if (cardCount == lastPlay.length) {
					// Example: card 40 (rank 1, suit 3) may answer card 27 (rank 1, suit 2), since
					// equal ranks fall to suit.
					if (cardCount == 1 && isHigherCard(cards[0], lastPlay[0])) {
						int nextSeat = nextSeat(seat);
						int nextHandSize = countCards(this.state.hands[nextSeat]);
						
						if (this.state.forceHighestBeforeLastCard && nextHandSize == 1) {
							return cards[0] == highestCard(this.state.hands[seat]);
						}
						
						return true;
					}
					if (cardCount == 2 && isPair(cards) && isHigherPair(cards, lastPlay)) {
						return true;
					}
					if (cardCount == 3 && this.isTriple(cards)) {
						if (this.state.triplesAllowed && this.isHigherTriple(cards, lastPlay)) {
							return true;
						}
					} else {
						if (cardCount == 5) {
							// Under STANDARD any allowed five-card hand may answer, and beats
							// compares across types. Under BOMBS a bomb beats any non-bomb, bomb
							// against bomb goes to beats, and any other pair of hands must share a
							// type. Other ranking values give false.
							if (this.state.fiveCardRanking == FiveCardRanking.STANDARD) {
								return this.isAllowedFiveCardPlay(cards) && this.beats(cards, lastPlay);
							}
							if (this.state.fiveCardRanking == FiveCardRanking.BOMBS) {
								if (this.isBomb(cards) && !this.isBomb(lastPlay)) {
									return true;
								}
								if (this.isBomb(cards) && this.isBomb(lastPlay)) {
									return this.beats(cards, lastPlay);
								}
								return this.sameComboType(cards, lastPlay) && this.beats(cards, lastPlay);
							}
						}
						return false;
					}
				} else if (this.state.fiveCardRanking == FiveCardRanking.BOMBS && cardCount == 5 && lastPlay.length < 5) {
					return this.isBomb(cards);
				}
			}
		} else if ((cardCount == 1 || cardCount == 2 && isPair(cards) || cardCount == 3 && this.isTriple(cards) && this.state.triplesAllowed || cardCount == 5 && this.isAllowedFiveCardPlay(cards)) && this.containsCard(this.lowestSuit, 1, cards)) {
			return true;
		}
		
		return false;
	}

	/**
	 * Needs five cards. The sorted ranks are accepted as one of two wraparound shapes or as five
	 * consecutive ranks. A run holding both 11 and 13, which can only be 9 to 13, is rejected.
	 * Example: 4,5,6,7,8 passes; 9,10,11,12,13 does not.
	 */
	private static boolean isStraight(int[] cards) {
		if (cards.length == 5) {
			int[] ranks = new int[]{rankOf(cards[0]), rankOf(cards[1]), rankOf(cards[2]), rankOf(cards[3]), rankOf(cards[4])};
			Arrays.sort(ranks);
			if (containsRank(1, ranks) && containsRank(2, ranks) && containsRank(3, ranks) && containsRank(12, ranks) && containsRank(13, ranks)) {
				return true;
			}
			if (containsRank(1, ranks) && containsRank(2, ranks) && containsRank(3, ranks) && containsRank(4, ranks) && containsRank(13, ranks)) {
				return true;
			}
			if (ranks[1] - ranks[0] == 1 && ranks[2] - ranks[0] == 2 && ranks[3] - ranks[0] == 3 && ranks[4] - ranks[0] == 4) {
				if (containsRank(11, cards) && containsRank(13, cards)) {
					return false;
				}
				return true;
			}
		}
		
		return false;
	}

	/**
	 * A flush that is not a straight; five distinct real cards of one suit cannot pair, so only
	 * this and isStraightFlush can match same-suit hands.
	 */
	private static boolean isSameSuitNonStraight(int[] cards) {
		if (cards.length == 5 && isSameSuit(cards) && !isStraight(cards)) {
			return true;
		}
		
		return false;
	}

	/**
	 * Logs null so restoreFrom replays it as a pass; lastPlay and lastPlayerSeat stay as they
	 * were, so the next seat still has to beat that play.
	 */
	public void pass() {
		this.state.playHistory.add(null);
		this.advanceTurn();
	}

	/**
	 * After sorting, four equal ranks sit either at the front or at the back.
	 */
	private static boolean isFourOfKind(int[] cards) {
		if (cards.length == 5) {
			int[] ranks = new int[]{rankOf(cards[0]), rankOf(cards[1]), rankOf(cards[2]), rankOf(cards[3]), rankOf(cards[4])};
			Arrays.sort(ranks);
			if (ranks[0] == ranks[1] && ranks[0] == ranks[2] && ranks[0] == ranks[3] || ranks[1] == ranks[2] && ranks[1] == ranks[3] && ranks[1] == ranks[4]) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Sorted ranks must read 3+2 or 2+3, as in 4,4,4,9,9 or 4,4,9,9,9; four of a kind fails both
	 * tests.
	 */
	private static boolean isFullHouse(int[] cards) {
		if (cards.length == 5) {
			int[] ranks = new int[]{rankOf(cards[0]), rankOf(cards[1]), rankOf(cards[2]), rankOf(cards[3]), rankOf(cards[4])};
			Arrays.sort(ranks);
			
			if (ranks[0] == ranks[1] && ranks[0] == ranks[2] && ranks[3] == ranks[4] || ranks[0] == ranks[1] && ranks[2] == ranks[3] && ranks[2] == ranks[4]) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * A bomb is four of a kind or a straight flush; only five-card hands qualify.
	 */
	private boolean isBomb(int[] cards) {
		if (cards.length == 5 && (isFourOfKind(cards) || isStraightFlush(cards))) {
			return true;
		}
		
		return false;
	}

	private static boolean isPair(int[] cards) {
		return cards.length == 2 && rankOf(cards[0]) == rankOf(cards[1]);
	}

	/**
	 * Seat 0 holds this bot's own hand, placed there by initHand, so its exact cards are removed
	 * and logged in playedCards. Other seats hold only markers, so live slots are zeroed to match
	 * the count and those cards never reach playedCards. lastPlayerSeat is taken from currentSeat,
	 * so calls must come in turn order with seat equal to currentSeat.
	 */
	public void applyOpponentPlay(int seat, int[] cards) {
		if (cards != null) {
			if (seat == 0) {
				this.removePlayedCards(seat, cards);
			} else {
				int processed = 0;
				
				// other seats' cards are hidden, so only the count is removed
				for (int i = 0; i < this.state.hands[seat].length; ++i) {
					if (this.state.hands[seat][i] == 0) {
						continue;
					}
					
					this.state.hands[seat][i] = 0;
					++processed;
					if (processed >= cards.length) {
						break;
					}
				}
			}
			
			this.state.lastPlayerSeat = this.state.currentSeat;
			this.state.lastPlay = cards;
		}
		
		this.advanceTurn();
	}

	/**
	 * Reads back a GameState written by serialize; returns null when the bytes can't be read or a
	 * class is missing.
	 */
	public static GameState deserialize(byte[] data) {
		ByteArrayInputStream bis = new ByteArrayInputStream(data);
		
		try {
			ObjectInputStream ois = new ObjectInputStream(bis);
			// The pattern admits classes whose package is exactly app.game, java.lang or
			// java.util, and !* rejects all others; a rejection makes readObject throw
			// InvalidClassException, an IOException, so the method returns null.
			ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter("app.game.*;java.lang.*;java.util.*;!*"));
			return (GameState) ois.readObject();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		
		return null;
	}

	/**
	 * Scans playedCards linearly; each Integer is unboxed for the compare.
	 */
	private boolean isPlayed(int cardNumber) {
		for (Integer playedCard : this.playedCards) {
			if (cardNumber != playedCard) {
				continue;
			}
			
			return true;
		}
		
		return false;
	}

	/**
	 * With no previous winner, the next round opens from the lowestSuit card of rank 1.
	 */
	public void clearPreviousWinner() {
		if (this.state != null) {
			this.state.previousWinner = -1;
		}
	}

	/**
	 * Goes through getComboType, so the result depends on fiveCardRanking and leadComboType at
	 * call time.
	 */
	private boolean sameComboType(int[] cardsA, int[] cardsB) {
		return getComboType(cardsA) == getComboType(cardsB);
	}

	/**
	 * Returns the Java-serialized bytes of the whole state, or null on IOException.
	 */
	public byte[] serialize() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		try {
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(this.state);
			return bos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Arrays of zero or one card count as one suit.
	 */
	private static boolean isSameSuit(int[] cards) {
		if (cards.length > 1) {
			int firstSuit = suitOf(cards[0]);
			
			for (int i = 1; i < cards.length; ++i) {
				if (firstSuit == suitOf(cards[i])) {
					continue;
				}
				
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Starts a full four-seat round and returns the opening seat. The config comes first because
	 * it changes the suit mapping that containsCard uses. The deck is shuffled and copied to
	 * dealtDeck before refresh deals it, so restoreFrom can redeal the same hands.
	 */
	public int startRound(BoardState config) {
		this.applyRoundConfig(config);
		this.state.leadComboType = 0;
		this.state.lastPlay = null;
		this.state.turnNumber = 1;
		this.state.playHistory.clear();
		this.shuffleCards(this.state.deck);
		this.state.dealtDeck = copyCards(this.state.deck);
		this.refresh();
		
		// The round opens with previousWinner when winnerLeads is set. Otherwise it opens with the
		// seat holding the lowestSuit card of rank 1, and seat 3 gets it by elimination.
		if (this.state.winnerLeads && this.state.previousWinner > -1) {
			this.state.currentSeat = this.state.previousWinner;
		} else if (this.containsCard(this.lowestSuit, 1, this.state.hands[0])) {
			this.state.currentSeat = 0;
		} else if (this.containsCard(this.lowestSuit, 1, this.state.hands[1])) {
			this.state.currentSeat = 1;
		} else if (this.containsCard(this.lowestSuit, 1, this.state.hands[2])) {
			this.state.currentSeat = 2;
		} else {
			this.state.currentSeat = 3;
		}
		
		this.state.startingSeat = this.state.currentSeat;
		return this.state.startingSeat;
	}

	/**
	 * True when the top unplayed card is the only live card that beats cardNumber, making it
	 * second-highest among live cards. False when nothing is unplayed or cardNumber is itself the
	 * top card. The bot's own cards count as live.
	 */
	protected boolean isSafeToLead(int cardNumber) {
		int highestUnplayed = this.findHighestUnplayed();
		
		if (highestUnplayed > 0 && highestUnplayed != cardNumber && isHigherCard(highestUnplayed, cardNumber)) {
			for (int i = 1; i <= 52; ++i) {
				if (this.isPlayed(i) || !isHigherCard(highestUnplayed, i) || !isHigherCard(i, cardNumber)) {
					continue;
				}
				
				return false;
			}
			
			return true;
		}
		
		return false;
	}

	/**
	 * Sets up a bot that sees only its own hand, stored in slot 0, with seat as the current turn.
	 * The hand is cloned, so the caller's array is never zeroed. Opponents are zeroed while
	 * rebuildCombos runs, so no combos are built for them.
	 */
	public void initHand(BoardState config, int[] hand, int seat) {
		this.applyRoundConfig(config);
		this.state.leadComboType = 0;
		this.state.lastPlay = null;
		this.state.turnNumber = 1;
		this.state.currentSeat = seat;
		this.state.hands[0] = hand.clone();
		
		for (int i = 1; i < 4; ++i) {
			Arrays.fill(this.state.hands[i], 0);
		}
		
		this.rebuildCombos();
		
		// unknown opponent cards are marked as 99
		for (int i = 1; i < 4; ++i) {
			Arrays.fill(this.state.hands[i], 99);
		}
	}

	/**
	 * Straight with at least two suits; type 2.
	 */
	private static boolean isStraightMixedSuit(int[] cards) {
		if (cards.length == 5 && !isSameSuit(cards) && isStraight(cards)) {
			return true;
		}
		
		return false;
	}

	/**
	 * Straight within one suit; type 6, and a bomb.
	 */
	private static boolean isStraightFlush(int[] cards) {
		if (cards.length == 5 && isSameSuit(cards) && isStraight(cards)) {
			return true;
		}
		
		return false;
	}

	/**
	 * Scores a candidate for pickBestCombo, where higher is better. The base sums 1/rank (Easy,
	 * Medium) or 1/(rank+suit) (Hard), so low cards score high and go first: a rank-2 single
	 * scores 0.5, a rank-13 single about 0.077. Easy stops there. Medium and Hard may instead
	 * return 999 (empties the hand), 99 (a sure finish), 0 (hold back) or 1/baseScore, which flips
	 * the preference toward high cards. A null candidate scores 0.
	 */
	protected float scoreCombo(int[] candidate, int[] responseCandidate, int[] opponentThreat, Difficulty difficulty) {
		float baseScore;
		
		if (candidate != null) {
			baseScore = 0.0f;
			
			if (difficulty == Difficulty.Easy || difficulty == Difficulty.Medium) {
				for (int card : candidate) {
					baseScore += 1.0f / rankOf(card);
				}
			} else {
				for (int card : candidate) {
					baseScore += 1.0f / (rankOf(card) + suitOf(card));
				}
			}
			
			if (difficulty == Difficulty.Hard || difficulty == Difficulty.Medium) {
				int[] hand = this.state.hands[this.state.currentSeat];
				ArrayList<int[]> triples = this.tripleCombos.get(this.state.currentSeat);
				ArrayList<int[]> pairs = this.pairCombos.get(this.state.currentSeat);
				ArrayList<int[]> fiveCardCombos = this.fiveCardCombos.get(this.state.currentSeat);
				ArrayList<int[]> bombs = this.bombCombos.get(this.state.currentSeat);
				int handSize = countCards(hand);
				int nextOpponentSize = this.minOtherHandSize();
				int singleHandCount = this.countSingleHands(this.state.currentSeat);
				this.maxOtherHandSize();
				// A cutoff from 7 to 12, drawn on each call, so one candidate can score
				// differently across calls.
				int handSizeCutoff = this.random.nextInt(6) + 7;
				this.random.nextInt(3);
				int leadsWithLowestCard = 0;
				
				// Set when the candidate holds the lowestSuit rank-1 card while a previous winner
				// leads under winnerLeads.
				if (this.containsCard(this.lowestSuit, 1, candidate) && this.state.winnerLeads && this.state.previousWinner != -1) {
					leadsWithLowestCard = 1;
				}
				
				// playing the whole hand wins outright
				if (candidate.length == handSize) {
					return 999.0f;
				}
				
				int candidateHasTopRank = 0;
				int candidateHasTopCard = 0;
				
				if (containsRank(13, candidate)) {
					candidateHasTopRank = 1;
					// Suit 3 at rank 13 is card 52, which isHigherCard ranks above every other
					// card.
					if (this.containsCard(3, 13, candidate)) {
						candidateHasTopCard = 1;
					}
				}
				
				// isHighestSingle means no live card outranks the tested card, with the bot's own
				// cards counted as live; for a pair the second card is tested.
				boolean isHighestSingle = candidate.length == 1 ? this.isHighestRemaining(candidate[0]) : false;
				
				if (candidate.length == 2) {
					isHighestSingle = this.isHighestRemaining(candidate[1]);
				}
				
				boolean isBombPlay = candidate.length == 5 ? this.isBomb(candidate) : false;
				int topRankCount = this.countTopRankCards(hand);
				
				// Under a threat, a single above rank 8 that is already the hand's top card scores
				// 0 when the hand is down to two unpaired cards and no other seat is on one card,
				// keeping the top card.
				if (opponentThreat != null && (candidate.length == 1 && nextOpponentSize > 1 && singleHandCount < 2 && handSize == 2
						&& pairs.size() == 0 && !isHighestSingle && nextOpponentSize > 1 && rankOf(candidate[0]) > 8
						&& this.noneBeat(candidate[0], hand))) {
					return 0.0f;
				}
				
				// Returns 99 when the candidate can't be beaten and the cards left form a single,
				// pair, triple or five-card combo it does not touch, so the next lead can go out.
				// Example: three cards with one pair: play the unbeatable single, then lead the
				// pair.
				if (isHighestSingle) {
					if (handSize == 2 && pairs.size() == 0 && candidate.length == 1) {
						return 99.0f;
					}
					if (handSize == 3 && pairs.size() == 1 && candidate.length == 1 && this.noneOverlap(pairs, candidate)) {
						return 99.0f;
					}
					if (handSize == 4 && pairs.size() == 2 && candidate.length == 2 && this.noneOverlap(pairs, candidate)) {
						return 99.0f;
					}
					if (handSize == 4 && triples.size() == 1 && candidate.length == 1 && this.noneOverlap(triples, candidate)) {
						return 99.0f;
					}
					if (handSize == 5 && triples.size() == 1 && candidate.length == 2 && this.noneOverlap(triples, candidate)) {
						return 99.0f;
					}
					if (handSize == 6 && fiveCardCombos.size() == 1 && candidate.length == 1 && this.noneOverlap(fiveCardCombos, candidate)) {
						return 99.0f;
					}
				}
				
				// Under a threat, a five-card score is divided by its type, so stronger shapes are
				// played less eagerly: a full house (type 4) keeps a quarter, a two pair (type 1)
				// all of it.
				if (candidate.length == 5 && opponentThreat != null) {
					baseScore *= 1.0f / getComboType(candidate);
				}
				
				// Under BOMBS bombs score 0, so they are kept back.
				if (this.state.fiveCardRanking == FiveCardRanking.BOMBS && isBombPlay) {
					baseScore = 0.0f;
				}
				
				int nextPlayerIndex = nextSeat(this.state.currentSeat);
				int nextPlayerHandSize = countCards(this.state.hands[nextPlayerIndex]);
				
				// The next seat holds one card. On an open lead a single is played only when the
				// hand has no multi-card combo, scored 1/baseScore so the highest single wins;
				// otherwise singles score 0 so a combo is led. Example (Medium): rank 13 scores
				// 13.0, rank 2 scores 2.0.
				if (nextPlayerHandSize == 1) {
					if (opponentThreat == null) {
						if (candidate.length == 1) {
							if (fiveCardCombos.size() == 0 && triples.size() == 0 && pairs.size() == 0) {
								return 1.0f / baseScore;
							}
							return 0.0f;
						}
					} else if (candidate.length == 1 && (rankOf(opponentThreat[0]) != 13 || nextPlayerIndex == this.state.lastPlayerSeat)) {
						return 1.0f / baseScore;
					}
				}
				
				// Some other seat, not the next one, holds a single card.
				if (nextOpponentSize == 1 && nextPlayerHandSize != 1 && opponentThreat != null) {
					if (this.isSafeToLead(opponentThreat[0]) && countCards(this.state.hands[this.state.lastPlayerSeat]) == 1) {
						return 99.0f;
					}
					// && binds tighter than ||, so a large hand must hold together with the inner
					// condition.
					if (handSize > handSizeCutoff && (candidate.length != 1 || rankOf(opponentThreat[0]) != 13 || nextPlayerIndex == this.state.lastPlayerSeat)) {
						return 1.0f / baseScore;
					}
				}
				
				// On the opening lead, a single that would break up a cached five-card combo or
				// triple scores 0 while every other seat holds more cards than the cutoff.
				if (candidate.length == 1 && nextOpponentSize > handSizeCutoff && (!this.noneOverlap(fiveCardCombos, candidate) || !this.noneOverlap(triples, candidate)) && leadsWithLowestCard != 0) {
					return 0.0f;
				}
				
				if (this.state.fiveCardRanking == FiveCardRanking.BOMBS && leadsWithLowestCard != 0 && !this.noneOverlap(bombs, candidate)) {
					return 0.0f;
				}
				
				// The candidate holds rank 13 and the next seat is not on one card; the checks
				// that follow mostly return 0 so top cards are saved for later.
				if (candidateHasTopRank != 0 && nextPlayerHandSize != 1) {
					if (candidate.length == 1 || candidate.length == 2) {
						if (opponentThreat != null) {
							if (candidate.length == 1 && candidateHasTopCard == 0 && topRankCount > 1 && rankOf(opponentThreat[0]) > 11) {
								// An exception: a rank-13 single other than card 52, played
								// against a threat of rank 12 or 13 while holding several rank-13
								// cards, keeps its base score.
								return baseScore;
							}
							if (candidate.length == 2 && nextOpponentSize > 5) {
								return 0.0f;
							}
							if (countCards(this.state.hands[this.state.lastPlayerSeat]) > 5 && handSize > 1) {
								return 0.0f;
							}
						} else if (candidate.length == 2) {
							return 0.0f;
						}
						
						if (fiveCardCombos.size() == 0 && triples.size() == 0 && pairs.size() == 1 && nextOpponentSize > 2 && (candidate.length == 1 && handSize > 1 || candidate.length == 2 && handSize > 2)) {
							return 0.0f;
						}
						
						// With fewer than two rank-13 cards, the candidate is held back when its
						// follow-up would lead from a still-strong hand: both five-card combos and
						// triples cached, low pairs (average rank under 8), a triple above rank
						// 11, or a five-card combo averaging above 11.
						if (responseCandidate != null && topRankCount < 2) {
							if (responseCandidate.length == 1 && handSize > 1) {
								if (fiveCardCombos.size() > 0 && triples.size() > 0) {
									return 0.0f;
								}
							} else if (responseCandidate.length == 2 && handSize > 2) {
								if (this.averageComboScore(pairs) < 8.0f) {
									return 0.0f;
								}
							} else if (responseCandidate.length == 3 && handSize > 3) {
								if (rankOf(responseCandidate[0]) > 11) {
									return 0.0f;
								}
							} else if (responseCandidate.length == 5 && handSize > 5 && this.averageRank(responseCandidate) > 11.0f) {
								return 0.0f;
							}
						}
						
						if (opponentThreat == null && handSize > topRankCount && nextOpponentSize > candidate.length) {
							return 0.0f;
						}
						
						if (opponentThreat != null && opponentThreat.length == 2 && handSize > this.countTopRankCards(hand) && nextOpponentSize > candidate.length) {
							return 0.0f;
						}
					}
					
					// A five-card candidate using three or more rank-13 cards waits while the hand
					// has more than five cards.
					if (candidate.length == 5 && handSize > 5 && this.countTopRankCards(candidate) > 2) {
						return 0.0f;
					}
					if (candidate.length == 3 && handSize > 3) {
						return 0.0f;
					}
					// Example: with 10 cards, nextInt(10) exceeds 2 seven times in ten, so a
					// rank-13 answer is usually withheld.
					if (opponentThreat != null && !isHighestSingle && this.random.nextInt(handSize) > 2) {
						return 0.0f;
					}
					if (opponentThreat != null && isHighestSingle) {
						return 0.0f;
					}
				}
			}
		} else {
			baseScore = 0.0f;
		}
		
		return baseScore;
	}

	/**
	 * Returns false when this seat must play: on turn 1 while holding the opening card under the
	 * lowest-card rule; as the previous winner, or as the opener with none, on turn 1 under
	 * winnerLeads; after play has come back to it; or under forceHighestBeforeLastCard when the
	 * next seat holds one card and there is an open lead or a single this seat's top card can
	 * beat.
	 */
	public boolean canPass(int seat) {
		int[] hand = this.state.hands[seat];
		
		if (this.state.turnNumber == 1 && !this.state.winnerLeads && this.containsCard(this.lowestSuit, 1, hand)) {
			return false;
		}
		
		if (this.state.turnNumber == 1 && this.state.winnerLeads) {
			if (this.state.previousWinner == seat) {
				return false;
			}
			if (seat == this.state.currentSeat && this.state.previousWinner == -1) {
				return false;
			}
		}
		
		if (this.state.lastPlayerSeat > -1 && this.state.lastPlayerSeat == this.state.currentSeat) {
			return false;
		}
		
		if (this.state.forceHighestBeforeLastCard) {
			int nextSeat = nextSeat(seat);
			int nextHandSize = countCards(this.state.hands[nextSeat]);
			int[] lastPlayed = this.state.lastPlay;
			int myHighestCard = highestCard(hand);
			
			if (nextHandSize == 1) {
				if (lastPlayed == null) {
					return false;
				}
				if (lastPlayed.length == 1 && isHigherCard(myHighestCard, lastPlayed[0])) {
					return false;
				}
			}
		}
		
		return true;
	}

	/**
	 * Five-card hands only. A higher type wins whatever the cards, so a flush (3) beats any
	 * straight (2); equal types go to the helpers. Under BOMBS a full house after a two-pair lead
	 * takes type 1. Type 0 on both sides gives false.
	 */
	public boolean beats(int[] attacker, int[] defender) {
		if (attacker.length == 5 && defender.length == 5) {
			int attackerType = getComboType(attacker);
			int defenderType = getComboType(defender);
			
			if (attackerType > defenderType) {
				return true;
			}
			if (attackerType < defenderType) {
				return false;
			}
			if (attackerType == defenderType) {
				// Equal types go to type-specific helpers.
				switch (attackerType) {
					case 1: {
						return this.compareTwoPairs(attacker, defender);
					}
					case 2: {
						return this.compareStraights(attacker, defender);
					}
					case 3: {
						return this.compareFlushes(attacker, defender);
					}
					case 4: {
						return this.compareFullHouses(attacker, defender);
					}
					case 5: {
						return this.compareFourOfKinds(attacker, defender);
					}
					case 6: {
						return this.compareStraightFlushes(attacker, defender);
					}
					default:
						break;
				}
			}
		}
		
		return false;
	}

	/**
	 * Compares only the ranks of the four matching cards, which sit at index 0 once arranged.
	 */
	protected boolean compareFourOfKinds(int[] attacker, int[] defender) {
		if (attacker.length == 5 && defender.length == 5) {
			int[] copyA = copyCards(attacker);
			int[] copyB = copyCards(defender);
			this.arrangeFourOfKind(copyA);
			this.arrangeFourOfKind(copyB);
			
			if (rankOf(copyA[0]) > rankOf(copyB[0])) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Hard-level choice for currentSeat; the threat is dropped when play has come back to the seat
	 * that played last.
	 */
	public int[] chooseHardPlay() {
		int lastPlayerSeat = this.state.lastPlayerSeat;
		int[] activeThreat = lastPlayerSeat != -1 && lastPlayerSeat == this.state.currentSeat ? null : this.state.lastPlay;
		return this.pickBestCombo(this.state.currentSeat, activeThreat, Difficulty.Hard);
	}

	/**
	 * Rebuilds a round from a saved state and returns its starting seat. The deck is set from
	 * saved.dealtDeck, so refresh redeals the hands that round began with, and currentSeat starts
	 * at the saved starting seat so the replayed moves land on the right seats.
	 */
	public int restoreFrom(GameState saved) {
		this.state.lastPlay = null;
		this.state.turnNumber = 1;
		this.state.lastPlayerSeat = -1;
		this.state.playHistory.clear();
		this.state.dealtDeck = copyCards(saved.dealtDeck);
		this.state.deck = copyCards(saved.dealtDeck);
		this.state.previousWinner = saved.previousWinner;
		this.state.startingSeat = saved.startingSeat;
		this.state.currentSeat = saved.startingSeat;
		this.state.leadComboType = saved.leadComboType;
		this.refresh();
		
		// replays the saved history on the rebuilt deal
		for (int[] combo : saved.playHistory) {
			this.recordPlay(combo);
		}
		
		return this.state.startingSeat;
	}

	/**
	 * True when no live card outranks cardNumber, with the bot's own cards counted as live; card
	 * 52 always qualifies.
	 */
	protected boolean isHighestRemaining(int cardNumber) {
		for (int i = 1; i <= 52; ++i) {
			if (this.isPlayed(i) || !isHigherCard(i, cardNumber)) {
				continue;
			}
			
			return false;
		}
		
		return true;
	}

	/**
	 * True when no card in cards beats reference; used to tell whether a candidate is the hand's
	 * own top card.
	 */
	protected boolean noneBeat(int reference, int[] cards) {
		for (int card : cards) {
			if (!isHigherCard(card, reference)) {
				continue;
			}
			
			return false;
		}
		
		return true;
	}

	/**
	 * True while no hand is empty, which is when the round still goes on.
	 */
	public boolean canContinue() {
		return this.allHandsNonEmpty(this.state.hands);
	}

	/**
	 * isLeadPlay is true only on turn 1; fresh leads later in the round are spotted inside
	 * isLegalPlay.
	 */
	public boolean canPlay(int[] cards) {
		boolean isLeadPlay = this.state.turnNumber == 1;
		return this.isLegalPlay(cards, this.state.lastPlay, this.state.currentSeat, this.state.lastPlayerSeat, isLeadPlay);
	}

	/**
	 * True when checkSeat holds no legal answer to the current play. False on turn 1, and when
	 * play has come back to checkSeat. Candidates share the play's card count, plus bombs under
	 * BOMBS.
	 */
	public boolean isUnbeatenAt(int checkSeat) {
		boolean isLeadPlay = this.state.turnNumber == 1;
		int lastPlayerSeat = this.state.lastPlayerSeat;
		int[] activeThreat = this.state.lastPlay;
		
		if (lastPlayerSeat > -1 && lastPlayerSeat == checkSeat) {
			activeThreat = null;
		}
		
		if (isLeadPlay || activeThreat == null) {
			return false;
		}
		
		ArrayList<int[]> candidateCombos = this.collectCombos(checkSeat, activeThreat.length);
		
		for (int[] candidate : candidateCombos) {
			if (this.isLegalPlay(candidate, this.state.lastPlay, checkSeat, this.state.lastPlayerSeat, isLeadPlay)) {
				return false;
			}
		}
		
		return true;
	}

	/**
	 * Plays cards for currentSeat, or lets the bot choose when given null, and returns what was
	 * played; a null result is a pass.
	 */
	public int[] playCards(int[] playedCards) {
		boolean isLeadPlay = true;
		
		// isLeadPlay stays true on turn 1 and when play came back to the seat that played last;
		// the second case also clears lastPlay, so it is not passed to pickBestCombo below.
		if (this.state.lastPlayerSeat > -1 && this.state.lastPlayerSeat == this.state.currentSeat) {
			this.state.lastPlay = null;
		} else if (this.state.turnNumber != 1) {
			isLeadPlay = false;
		}
		
		if (playedCards == null) {
			playedCards = this.pickBestCombo(this.state.currentSeat, this.state.lastPlay, this.state.difficulty);
		}
		
		this.state.playHistory.add(playedCards);
		
		if (playedCards != null) {
			this.removePlayedCards(this.state.currentSeat, playedCards);
			this.state.lastPlayerSeat = this.state.currentSeat;
			this.state.lastPlay = playedCards;
			
			// Emptying a hand makes that seat previousWinner, so it leads the next round when
			// winnerLeads is set.
			if (!this.canContinue()) {
				this.state.previousWinner = this.findEmptyHand();
			}
			
			// Records a five-card lead's type, 0 otherwise; getComboType reads it under BOMBS.
			if (isLeadPlay) {
				this.state.leadComboType = 0;
				
				if (playedCards.length == 5) {
					this.state.leadComboType = getComboType(playedCards);
				}
			}
		}
		
		this.advanceTurn();
		return playedCards;
	}

	public int countHandCards(int seat) {
		return countCards(this.state.hands[seat]);
	}

	/**
	 * Type codes run 1 two pair, 2 straight, 3 flush, 4 full house, 5 four of a kind, 6 straight
	 * flush, and 0 for no five-card shape; beats ranks types by these numbers.
	 */
	public int getComboType(int[] cards) {
		if (isTwoPair(cards)) {
			return 1;
		}
		if (isStraightMixedSuit(cards)) {
			return 2;
		}
		if (isSameSuitNonStraight(cards)) {
			return 3;
		}
		// Under BOMBS, after a two-pair lead, a full house is coded 1 so it competes on the same
		// footing as the two pairs.
		if (this.state.fiveCardRanking == FiveCardRanking.BOMBS && this.state.leadComboType == 1 && isFullHouse(cards)) {
			return 1;
		}
		if (isFullHouse(cards)) {
			return 4;
		}
		if (isFourOfKind(cards)) {
			return 5;
		}
		if (isStraightFlush(cards)) {
			return 6;
		}
		
		return 0;
	}

	/**
	 * Returns the lowest-numbered seat with an empty hand, or -1 when every hand still holds
	 * cards.
	 */
	public int findEmptyHand() {
		if (this.isHandEmpty(0)) {
			return 0;
		}
		if (this.isHandEmpty(1)) {
			return 1;
		}
		if (this.isHandEmpty(2)) {
			return 2;
		}
		if (this.isHandEmpty(3)) {
			return 3;
		}
		
		return -1;
	}

	/**
	 * Returns null, a pass, whenever canPass is true. On the first turn it plays the lowestSuit
	 * card of rank 1 when the seat holds it, else whatever sits at index 0 of the seat's hand.
	 */
	public int[] choosePlay() {
		if (this.canPass(this.state.currentSeat)) {
			return null;
		}
		
		if (this.state.turnNumber == 1) {
			// Falls back to slot 0 when the seat lacks the opening card; the loop keeps the last
			// match.
			int openingCard = this.state.hands[this.state.currentSeat][0];
			for (int card : this.state.hands[this.state.currentSeat]) {
				if (suitOf(card) == this.lowestSuit && rankOf(card) == 1) {
					openingCard = card;
				}
			}
			return new int[]{openingCard};
		}
		
		return this.chooseHardPlay();
	}

	public void setLeadComboType(int type) {
		this.state.leadComboType = type;
	}

	public void setFiveCardRanking(int ranking) {
		this.state.fiveCardRanking = ranking;
	}

	/**
	 * The bot picks and plays for the current seat, or passes.
	 */
	public int[] autoPlay() {
		return this.playCards(null);
	}

	public boolean isHandEmpty(int seat) {
		return this.isEmptyHand(this.state.hands[seat]);
	}

	/**
	 * Slots of 0 or less count as empty, so an array of zeros, or of length zero, is an empty
	 * hand.
	 */
	public boolean isEmptyHand(int[] cards) {
		for (int card : cards) {
			if (card <= 0) {
				continue;
			}
			
			return false;
		}
		
		return true;
	}

	/**
	 * Serves type 3. All cards of a same-suit hand share one suit, so one card's suit stands for
	 * the whole hand. Under RANK_BY_HIGHEST_CARD only the top card counts. Otherwise suit decides and the
	 * top card breaks ties.
	 */
	private boolean compareFlushes(int[] attacker, int[] defender) {
		if (attacker.length == 5 && defender.length == 5) {
			if (this.state.flushComparison == ComparisonMode.RANK_BY_HIGHEST_CARD) {
				return isHigherHand(attacker, defender);
			}
			
			int attackerSuit = suitOf(attacker[0]);
			int defenderSuit = suitOf(defender[1]);
			
			if (attackerSuit > defenderSuit) {
				return true;
			}
			if (attackerSuit == defenderSuit && isHigherHand(attacker, defender)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Counts rank-13 cards, skipping 0 slots, which rankOf would also read as rank 13.
	 */
	private int countTopRankCards(int[] cards) {
		int count = 0;
		
		for (int card : cards) {
			if (card > 0 && rankOf(card) == 13) {
				++count;
			}
		}
		
		return count;
	}

	/**
	 * Returns the top live card by rank, then suit, or 0 once all 52 are played.
	 */
	protected int findHighestUnplayed() {
		int highestCard = 0;
		
		for (int i = 1; i <= 52; ++i) {
			if (this.isPlayed(i)) {
				continue;
			}
			if (highestCard == 0 || isHigherCard(i, highestCard)) {
				highestCard = i;
			}
		}
		
		return highestCard;
	}

	public int getLeadComboType() {
		return this.state.leadComboType;
	}

	public int getFiveCardRanking() {
		return this.state.fiveCardRanking;
	}

	/**
	 * Seats run 0 to 3 and wrap from 3 back to 0, matching advanceTurn.
	 */
	public static int nextSeat(int currentSeat) {
		int next = currentSeat + 1;
		
		if (next > 3) {
			next = 0;
		}
		
		return next;
	}

	/**
	 * Counts slots above 0, so the 99 marker counts as a card.
	 */
	public static int countCards(int[] cards) {
		int count = 0;
		
		for (int card : cards) {
			if (card > 0) {
				++count;
			}
		}
		
		return count;
	}

	/**
	 * Counts the seats other than excludeSeat that hold exactly one card.
	 */
	private int countSingleHands(int excludeSeat) {
		int count = 0;
		
		for (int i = 0; i < 4; ++i) {
			if (i == excludeSeat || countCards(this.state.hands[i]) != 1) {
				continue;
			}
			
			++count;
		}
		
		return count;
	}

	private static boolean notContains(int cardNumber, int[] cards) {
		for (int card : cards) {
			if (cardNumber != card) {
				continue;
			}
			
			return false;
		}
		
		return true;
	}

	/**
	 * Returns the hand's top live card by rank, then suit; if no slot is live, the last slot of
	 * the sorted copy is returned.
	 */
	private static int highestCard(int[] cards) {
		int[] sorted = copyCards(cards);
		sortByRank(sorted);
		
		for (int i = sorted.length - 1; i >= 0; --i) {
			if (sorted[i] <= 0) {
				continue;
			}
			
			return sorted[i];
		}
		
		return sorted[sorted.length - 1];
	}

	/**
	 * A five-card hand with exactly two pairs, full houses and four of a kind excluded first.
	 * Example: 5,5,9,9,2 yields two pairs and passes; 5,5,5,9,2 yields three and fails.
	 */
	public static boolean isTwoPair(int[] cards) {
		ArrayList<int[]> pairCombos = new ArrayList<int[]>();
		
		if (cards.length == 5 && !isFullHouse(cards) && !isFourOfKind(cards)) {
			collectPairCombos(pairCombos, cards);
			
			if (pairCombos.size() == 2) {
				return true;
			}
		}
		
		return false;
	}

	public static int[] copyCards(int[] source) {
		int[] copy = new int[source.length];
		System.arraycopy(source, 0, copy, 0, source.length);
		return copy;
	}

	/**
	 * Rank decides first, then suit. Example: 40 (rank 1, suit 3) beats 27 (rank 1, suit 2) but
	 * loses to 2 (rank 2). Equal cards give false.
	 */
	private static boolean isHigherCard(int candidate, int reference) {
		if (rankOf(candidate) > rankOf(reference)) {
			return true;
		}
		if (rankOf(candidate) == rankOf(reference) && suitOf(candidate) > suitOf(reference)) {
			return true;
		}
		
		return false;
	}

	/**
	 * Finds the bot's best next lead should threat, here the candidate under review, be played:
	 * among all of the seat's combos sharing no card with it, the one scoring highest as an open
	 * lead. Returns null when none scores above 0.
	 */
	private int[] findBestResponse(int[] threat, Difficulty difficulty) {
		int[] bestResponse = null;
		ArrayList<int[]> responseCombos = this.collectCombos(this.state.currentSeat, 0);
		
		for (int[] candidate : responseCombos) {
			if (candidate == threat || !this.noSharedCards(candidate, threat)) {
				continue;
			}
			
			float candidateScore = this.scoreCombo(candidate, null, null, difficulty);
			float bestScore = this.scoreCombo(bestResponse, null, null, difficulty);
			
			if (candidateScore > bestScore) {
				bestResponse = candidate;
			}
		}
		
		return bestResponse;
	}

	/**
	 * Compares the two hands' top cards only; the other cards never count.
	 */
	private static boolean isHigherHand(int[] attacker, int[] defender) {
		return isHigherCard(highestCard(attacker), highestCard(defender));
	}

	/**
	 * True when no combo in combos shares a card with cards; an empty list gives true.
	 */
	private boolean noneOverlap(ArrayList<int[]> combos, int[] cards) {
		int count = combos.size();
		
		if (count == 0) {
			return true;
		}
		
		for (int i = 0; i < count; ++i) {
			if (this.noSharedCards(combos.get(i), cards)) {
				continue;
			}
			
			return false;
		}
		
		return true;
	}

	/**
	 * comboType is a card count here: 0 for all shapes, 1 singles, 2 pairs, 3 triples, 5 five-card
	 * hands. Under BOMBS the seat's bombs are appended for any count, so they can answer smaller
	 * plays.
	 */
	private ArrayList<int[]> collectCombos(int seat, int comboType) {
		ArrayList<int[]> result = new ArrayList<int[]>();
		
		if (comboType == 1 || comboType == 0) {
			for (int card : this.state.hands[seat]) {
				if (card > 0) {
					result.add(new int[]{card});
				}
			}
		}
		
		if (comboType == 2 || comboType == 0) {
			result.addAll(this.pairCombos.get(seat));
		}
		
		if (comboType == 3 || comboType == 0) {
			result.addAll(this.tripleCombos.get(seat));
		}
		
		if (comboType == 5 || comboType == 0) {
			result.addAll(this.fiveCardCombos.get(seat));
		}
		
		if (this.state.fiveCardRanking == FiveCardRanking.BOMBS) {
			ArrayList<int[]> fiveCardCombosForSeat = this.fiveCardCombos.get(seat);
			
			for (int[] combo : fiveCardCombosForSeat) {
				if (!this.isBomb(combo)) {
					continue;
				}
				
				result.add(combo);
			}
		}
		
		return result;
	}

	private boolean isTriple(int[] cards) {
		return cards.length == 3 && rankOf(cards[0]) == rankOf(cards[1]) && rankOf(cards[0]) == rankOf(cards[2]);
	}

	/**
	 * Picks the seat's play, or null to pass. Legality is checked for currentSeat, so seat should
	 * equal it. Each legal candidate is scored together with its best follow-up. A null best
	 * scores 0 and replacement needs a strictly higher score, so a zero-scored candidate cannot be
	 * the first pick, and if every candidate scores 0 the result is null.
	 */
	public int[] pickBestCombo(int seat, int[] opponentThreat, Difficulty difficulty) {
		boolean isLeadPlay = this.state.turnNumber == 1;
		boolean handsLeft = this.allHandsNonEmpty(this.state.hands);
		
		if (!handsLeft) {
			return null;
		}
		
		int[] bestCandidate = null;
		int[] bestResponse = null;
		ArrayList<int[]> candidates;
		
		if (opponentThreat == null) {
			candidates = this.collectCombos(seat, 0);
		} else {
			candidates = this.collectCombos(seat, opponentThreat.length);
		}
		
		for (int[] candidate : candidates) {
			if (!this.isLegalPlay(candidate, this.state.lastPlay, this.state.currentSeat, this.state.lastPlayerSeat, isLeadPlay)) {
				continue;
			}
			
			int[] response = this.findBestResponse(candidate, difficulty);
			float candidateScore = this.scoreCombo(candidate, response, opponentThreat, difficulty);
			// scoreCombo draws from random, so the current best is rescored, with its own
			// follow-up, on each comparison. A null best scores 0.
			float bestScore = this.scoreCombo(bestCandidate, bestResponse, opponentThreat, difficulty);
			
			// On an open lead after turn 1, when the current best is not a bomb and holds fewer
			// than two rank-13 cards, a low candidate (average rank under 9) wins on length: a
			// longer one replaces the best, and one of equal length needs a higher score, so more
			// low cards are shed per lead.
			if (opponentThreat == null && candidateScore != 99.0f && bestCandidate != null && this.countTopRankCards(bestCandidate) < 2 && this.state.turnNumber != 1 && this.averageRank(candidate) < 9.0f && !this.isBomb(bestCandidate)) {
				if (candidate.length <= bestCandidate.length && (candidate.length != bestCandidate.length || !(candidateScore > bestScore))) {
					continue;
				}
				
				bestCandidate = candidate;
				bestResponse = response;
				continue;
			}
			
			if (candidateScore > bestScore) {
				bestCandidate = candidate;
				bestResponse = response;
				continue;
			}
			
			// On equal scores the longer candidate wins; at equal length a coin flip decides.
			if (candidateScore != bestScore || candidate == null || bestCandidate == null) {
				continue;
			}
			if (candidate.length <= bestCandidate.length && (candidate.length != bestCandidate.length || !this.random.nextBoolean())) {
				continue;
			}
			
			bestCandidate = candidate;
			bestResponse = response;
		}
		
		return bestCandidate;
	}

	/**
	 * Straight flushes follow the same rules as straights.
	 */
	private boolean compareStraightFlushes(int[] attacker, int[] defender) {
		return this.compareStraights(attacker, defender);
	}

	/**
	 * Easy scores by rank alone, with no extra rules; Medium adds the hand-aware rules; Hard also
	 * counts suit in the base score.
	 */
	public enum Difficulty {
		Easy,
		Medium,
		Hard;

	}
}

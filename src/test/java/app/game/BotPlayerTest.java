/*
 * Exercises BotPlayer's rules engine with seeded deals under three rule sets built by hongKong,
 * taiwan and allOptions. Most tests start a round, often move it into an ongoing trick with
 * answering, and then ask canPlay, canPass or beats about hand-built cards from card. The bot-only
 * test plays whole rounds through autoPlay and checks each move against a fresh engine restored to
 * the state before it. Suit blocks are static, so they are reset after each test.
 */
package app.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Random;

import org.junit.After;
import org.junit.Test;

public class BotPlayerTest {

	/** Suit index 0-3 (lowest to highest), rank 1 ("3") to 13 ("2"). */
	private static int card(int suit, int rank) {
		// Maps suit and rank to 1-52; e.g. card(2, 8) is 34 and card(1, 1) is 14, while card(0,
		// 1), value 1, is the lowest card unless the suit blocks are swapped.
		return suit * 13 + rank;
	}

	private static BoardState hongKong() {
		// A default BoardState: standard ranking, suit-ordered flushes, 2s-high straights, and
		// every optional rule off.
		return new BoardState();
	}

	private static BoardState taiwan() {
		BoardState rules = new BoardState();
		rules.fiveCardRanking = FiveCardRanking.BOMBS;
		rules.straightVariant = GameVariant.WHEEL_LOW_STRAIGHTS;
		rules.swapFirstSuits = true;
		rules.flushComparison = ComparisonMode.RANK_BY_HIGHEST_CARD;
		rules.flushAllowed = true;
		rules.triplesAllowed = true;
		rules.twoPairAllowed = true;
		return rules;
	}

	private static BoardState allOptions() {
		BoardState rules = new BoardState();
		rules.winnerLeads = true;
		rules.flushAllowed = true;
		rules.triplesAllowed = true;
		rules.twoPairAllowed = true;
		rules.forceHighestBeforeLastCard = true;
		return rules;
	}

	private static BotPlayer started(BoardState rules, long seed) {
		BotPlayer engine = new BotPlayer();
		// The seed is set before startRound, so the deal is the same on every run.
		engine.random = new Random(seed);
		engine.startRound(rules);
		return engine;
	}

	/** Puts the engine mid-trick: seat 1 made lastPlay and seat 0 is to answer it. */
	private static BotPlayer answering(BoardState rules, int[] lastPlay) {
		BotPlayer engine = started(rules, 1);
		engine.state.turnNumber = 5;
		engine.state.currentSeat = 0;
		engine.state.lastPlayerSeat = 1;
		// lastPlay may be null; callers then set lastPlayerSeat to 0, so seat 0 holds the lead.
		engine.state.lastPlay = lastPlay;
		return engine;
	}

	@After
	public void resetSuitBlocks() {
		Suit.firstBlock = 0;
		Suit.secondBlock = 1;
	}

	@Test
	public void botOnlyRoundsEndWithOneEmptyHandAndOnlyLegalPlays() {
		BoardState[] variants = { hongKong(), taiwan(), allOptions() };
		BotPlayer.Difficulty[] levels = BotPlayer.Difficulty.values();
		for (int v = 0; v < variants.length; v++) {
			BotPlayer engine = started(variants[v], 100 + v);
			// Difficulty is picked by variant index modulo the number of levels.
			engine.state.difficulty = levels[v % levels.length];
			for (int seat = 0; seat < 4; seat++) {
				assertEquals(13, engine.countHandCards(seat));
			}
			int turns = 0;
			while (engine.canContinue()) {
				// The 400-turn cap turns an endless round into a failure instead of a hang.
				assertTrue("round never ends", ++turns < 400);
				// A serialize and deserialize round trip gives a separate copy of the state before
				// the move.
				GameState before = BotPlayer.deserialize(engine.serialize());
				int seat = engine.state.currentSeat;
				boolean mayPass = engine.canPass(seat);

				int[] play = engine.autoPlay();

				BotPlayer checker = new BotPlayer();
				// The checker gets the same rules and then the saved state, so its canPlay judges
				// the move against the position it was made from.
				checker.startRound(variants[v]);
				checker.restoreFrom(before);
				// A null play is a pass, allowed only if canPass said so before the move.
				if (play == null) {
					assertTrue("passed when it had to play", mayPass);
				} else {
					assertTrue("illegal play " + Arrays.toString(play), checker.canPlay(play));
				}
			}
			// After the loop exactly one seat must be out of cards, and it must be recorded as
			// previousWinner.
			int winner = engine.findEmptyHand();
			assertTrue(engine.isHandEmpty(winner));
			assertEquals(winner, engine.state.previousWinner);
			int emptyHands = 0;
			for (int seat = 0; seat < 4; seat++) {
				emptyHands += engine.isHandEmpty(seat) ? 1 : 0;
			}
			assertEquals(1, emptyHands);
		}
	}

	@Test
	public void eachFiveCardKindIsRecognisedAndRanked() {
		BotPlayer engine = started(allOptions(), 2);
		int[] twoPair = { card(0, 5), card(1, 5), card(0, 7), card(1, 7), card(2, 9) };
		int[] straight = { card(0, 3), card(1, 4), card(2, 5), card(3, 6), card(0, 7) };
		int[] flush = { card(2, 1), card(2, 4), card(2, 6), card(2, 8), card(2, 11) };
		int[] fullHouse = { card(0, 6), card(1, 6), card(2, 6), card(0, 2), card(1, 2) };
		int[] fourOfAKind = { card(0, 9), card(1, 9), card(2, 9), card(3, 9), card(0, 1) };
		int[] straightFlush = { card(1, 2), card(1, 3), card(1, 4), card(1, 5), card(1, 6) };
		int[][] ordered = { twoPair, straight, flush, fullHouse, fourOfAKind, straightFlush };
		for (int i = 0; i < ordered.length; i++) {
			// Combo types run from 1 for two pair to 6 for straight flush; beats must hold exactly
			// when i > j, so no hand beats itself.
			assertEquals(i + 1, engine.getComboType(ordered[i]));
			for (int j = 0; j < ordered.length; j++) {
				assertEquals(i + " over " + j, i > j, engine.beats(ordered[i], ordered[j]));
			}
		}
		int[] noCombo = { card(0, 1), card(1, 3), card(2, 5), card(3, 8), card(0, 11) };
		// Five cards forming no kind, here ranks 1, 3, 5, 8 and 11 of mixed suits, give type 0.
		assertEquals(0, engine.getComboType(noCombo));
	}

	@Test
	public void lowerOrMismatchedPlaysAreRefused() {
		BoardState rules = allOptions();
		rules.forceHighestBeforeLastCard = false;
		BotPlayer single = answering(rules, new int[] { card(2, 8) });
		// At rank 8 the suit-1 card (21) loses to the led suit-2 card (34) and the suit-3 card
		// (47) wins; a pair cannot answer a single.
		assertFalse(single.canPlay(new int[] { card(1, 8) }));
		assertTrue(single.canPlay(new int[] { card(3, 8) }));
		assertFalse(single.canPlay(new int[] { card(0, 9), card(1, 9) }));

		BotPlayer pair = answering(rules, new int[] { card(0, 5), card(3, 5) });
		// Against 5s holding suit 3, 5s of suits 1 and 2 lose, a 6 and a 7 are no pair, and two 6s
		// win.
		assertFalse(pair.canPlay(new int[] { card(1, 5), card(2, 5) }));
		assertFalse(pair.canPlay(new int[] { card(0, 6), card(1, 7) }));
		assertTrue(pair.canPlay(new int[] { card(0, 6), card(1, 6) }));

		BotPlayer triple = answering(rules, new int[] { card(0, 4), card(1, 4), card(2, 4) });
		assertTrue(triple.canPlay(new int[] { card(0, 10), card(1, 10), card(3, 10) }));
		// Turning triples off afterwards makes the same triple illegal.
		triple.state.triplesAllowed = false;
		assertFalse(triple.canPlay(new int[] { card(0, 10), card(1, 10), card(3, 10) }));
	}

	@Test
	public void optionalFiveCardKindsFollowTheRules() {
		int[] twoPair = { card(0, 5), card(1, 5), card(0, 7), card(1, 7), card(2, 9) };
		int[] flush = { card(2, 1), card(2, 4), card(2, 6), card(2, 8), card(2, 11) };
		BoardState rules = allOptions();
		rules.winnerLeads = false;
		BotPlayer engine = answering(rules, null);
		// With no lastPlay and seat 0 as the last player, seat 0 leads, so any allowed five-card
		// kind is legal.
		engine.state.lastPlayerSeat = 0;
		assertTrue(engine.canPlay(twoPair));
		assertTrue(engine.canPlay(flush));
		engine.state.twoPairAllowed = false;
		engine.state.flushAllowed = false;
		assertFalse(engine.canPlay(twoPair));
		assertFalse(engine.canPlay(flush));
	}

	@Test
	public void passesHandTheLeadBackToTheLastPlayer() {
		BotPlayer engine = started(hongKong(), 3);
		int opener = engine.state.currentSeat;
		int[] openingCard = { card(0, 1) };
		// The opener may not pass and may not open with the single in slot 12; the opening play is
		// card 1.
		assertFalse("the opener must play", engine.canPass(opener));
		assertFalse(engine.canPlay(new int[] { engine.state.hands[opener][12] }));
		engine.playCards(openingCard);
		// Three passes bring the turn back to the opener.
		for (int i = 0; i < 3; i++) {
			assertTrue(engine.canPass(engine.state.currentSeat));
			engine.pass();
		}
		assertEquals(opener, engine.state.currentSeat);
		// With the trick won the opener leads anew: it cannot pass, and isUnbeatenAt must be
		// false.
		assertFalse("a new trick must be led", engine.canPass(opener));
		assertFalse(engine.isUnbeatenAt(opener));
		int[] anyPair = null;
		int[] hand = engine.state.hands[opener];
		for (int i = 0; i < hand.length && anyPair == null; i++) {
			for (int j = i + 1; j < hand.length && anyPair == null; j++) {
				// A zero marks an emptied slot and is skipped as the pair's first card.
				if (hand[i] != 0 && BotPlayer.rankOf(hand[i]) == BotPlayer.rankOf(hand[j])) {
					anyPair = new int[] { hand[i], hand[j] };
				}
			}
		}
		// Any single and any pair are legal leads.
		assertTrue(engine.canPlay(new int[] { hand[12] }));
		if (anyPair != null) {
			assertTrue(engine.canPlay(anyPair));
		}
	}

	@Test
	public void theRoundOpensWithTheLowestCardOrThePreviousWinner() {
		for (long seed = 0; seed < 4; seed++) {
			BotPlayer engine = started(hongKong(), seed);
			// Across four seeds, the seat holding card 1 opens and is recorded as startingSeat.
			assertTrue(contains(engine.state.hands[engine.state.currentSeat], 1));
			assertEquals(engine.state.currentSeat, engine.state.startingSeat);
		}
		BotPlayer swapped = started(taiwan(), 5);
		assertTrue("clubs first: card 14 is the lowest",
				contains(swapped.state.hands[swapped.state.currentSeat], 14));
		// With the first two suits swapped, card 1 may not open.
		assertTrue(swapped.canPlay(new int[] { 14 }));
		assertFalse(swapped.canPlay(new int[] { 1 }));
		assertTrue("the bot opens with it too", swapped.canPlay(swapped.choosePlay()));

		BotPlayer winnerLeads = new BotPlayer();
		winnerLeads.random = new Random(6);
		// previousWinner is set before startRound; with winnerLeads on, seat 2 opens and may lead
		// with any of its cards.
		winnerLeads.state.previousWinner = 2;
		winnerLeads.startRound(allOptions());
		assertEquals(2, winnerLeads.state.currentSeat);
		int[] anyCard = { winnerLeads.state.hands[2][0] };
		assertTrue(winnerLeads.canPlay(anyCard));
	}

	@Test
	public void straightsRankByVariant() {
		// Ranks run from 1 for "3" to 13 for "2", so aceToFive is A-2-3-4-5 and tenToAce is
		// 10-J-Q-K-A.
		int[] aceToFive = { card(0, 12), card(1, 13), card(2, 1), card(3, 2), card(0, 3) };
		int[] twoToSix = { card(0, 13), card(1, 1), card(2, 2), card(3, 3), card(0, 4) };
		int[] tenToAce = { card(0, 8), card(1, 9), card(2, 10), card(3, 11), card(1, 12) };
		int[] threeToSeven = { card(1, 1), card(2, 2), card(3, 3), card(0, 4), card(1, 5) };

		BoardState hk = hongKong();
		// Under 2s-high rules the order is tenToAce, then twoToSix, then aceToFive.
		assertTrue(answering(hk, twoToSix).canPlay(aceToFive));
		assertTrue(answering(hk, tenToAce).canPlay(twoToSix));
		assertFalse(answering(hk, aceToFive).canPlay(twoToSix));

		BoardState tw = hongKong();
		tw.straightVariant = GameVariant.WHEEL_LOW_STRAIGHTS;
		// Under wheel-low rules aceToFive is the lowest straight, beaten by threeToSeven, twoToSix
		// and tenToAce, and twoToSix also beats tenToAce.
		assertTrue(answering(tw, aceToFive).canPlay(twoToSix));
		assertTrue(answering(tw, tenToAce).canPlay(twoToSix));
		assertTrue(answering(tw, aceToFive).canPlay(threeToSeven));
		assertFalse(answering(tw, threeToSeven).canPlay(aceToFive));
		assertTrue(answering(tw, aceToFive).canPlay(tenToAce));
		assertFalse(answering(tw, tenToAce).canPlay(aceToFive));
	}

	@Test
	public void suitOrderAndFlushComparisonFollowTheRules() {
		started(hongKong(), 7);
		// After a default start card 5 is in suit 0, and card(1, 4) beats card(0, 4).
		assertEquals(0, BotPlayer.suitOf(5));
		assertTrue(answering(hongKong(), new int[] { card(0, 4) }).canPlay(new int[] { card(1, 4) }));
		started(taiwan(), 8);
		// After a swapped start card 5 reads as suit 1 and card 18 as suit 0, so card(0, 4) beats
		// card(1, 4).
		assertEquals(1, BotPlayer.suitOf(5));
		assertEquals(0, BotPlayer.suitOf(18));
		assertTrue(answering(taiwan(), new int[] { card(1, 4) }).canPlay(new int[] { card(0, 4) }));

		int[] lowHearts = { card(2, 1), card(2, 2), card(2, 4), card(2, 6), card(2, 8) };
		int[] highDiamonds = { card(1, 3), card(1, 5), card(1, 7), card(1, 9), card(1, 12) };
		BoardState bySuit = allOptions();
		// Compared by suit, the suit-1 flush topped by rank 12 does not beat the suit-2 flush
		// topped by rank 8; compared by highest card, it does.
		assertFalse(answering(bySuit, lowHearts).canPlay(highDiamonds));
		BoardState byCard = allOptions();
		byCard.flushComparison = ComparisonMode.RANK_BY_HIGHEST_CARD;
		assertTrue(answering(byCard, lowHearts).canPlay(highDiamonds));
	}

	@Test
	public void bombsBeatSmallerPlaysOnlyUnderTheTaiwanRanking() {
		int[] pairOfTwos = { card(0, 13), card(1, 13) };
		int[] fourNines = { card(0, 9), card(1, 9), card(2, 9), card(3, 9), card(0, 1) };
		int[] straight = { card(0, 3), card(1, 4), card(2, 5), card(3, 6), card(0, 7) };
		int[] flush = { card(2, 1), card(2, 4), card(2, 6), card(2, 8), card(2, 11) };
		BoardState standard = allOptions();
		BoardState bombs = allOptions();
		bombs.fiveCardRanking = FiveCardRanking.BOMBS;

		// Standard ranking refuses four of a kind on a pair and lets a flush beat a straight;
		// BOMBS lets four of a kind answer the pair and the straight but refuses the flush on the
		// straight.
		assertFalse(answering(standard, pairOfTwos).canPlay(fourNines));
		assertTrue(answering(bombs, pairOfTwos).canPlay(fourNines));
		assertTrue(answering(standard, straight).canPlay(flush));
		assertFalse(answering(bombs, straight).canPlay(flush));
		assertTrue(answering(bombs, straight).canPlay(fourNines));
	}

	@Test
	public void lastCardRuleForcesTheHighestSingle() {
		BotPlayer engine = answering(allOptions(), new int[] { 1 });
		// Seat 1 is left with one card, which brings the last-card rule into force for seat 0.
		engine.state.hands[1] = new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, card(3, 1) };
		int[] hand = engine.state.hands[0];
		Arrays.sort(hand);
		int highest = hand[0];
		// The highest card is found by rank and then suit, because sorted card numbers group by
		// suit first.
		for (int c : hand) {
			if (BotPlayer.rankOf(c) > BotPlayer.rankOf(highest)
					|| BotPlayer.rankOf(c) == BotPlayer.rankOf(highest) && BotPlayer.suitOf(c) > BotPlayer.suitOf(highest)) {
				highest = c;
			}
		}
		assertTrue(engine.canPlay(new int[] { highest }));
		int other = highest == hand[12] ? hand[11] : hand[12];
		if (BotPlayer.rankOf(other) > 1) {
			assertFalse(engine.canPlay(new int[] { other }));
		}
		// Under the last-card rule seat 0 may not pass, even though lastPlay is a single it can
		// beat.
		assertFalse("must act, not pass", engine.canPass(0));
	}

	@Test
	public void unreadableSavedBytesGiveNoGame() {
		// Bytes that do not deserialize give null rather than an exception.
		assertNull(BotPlayer.deserialize(new byte[] { 1, 2, 3 }));
	}

	private static boolean contains(int[] cards, int card) {
		for (int c : cards) {
			if (c == card) {
				return true;
			}
		}
		return false;
	}
}

/* Stand-in for the cross-selling catalogue (http://m.crossselling.example/): /xml/<lang>.xml lists
 * the company's games for a language (en, fr, de, es, it, pt) with their store links and images,
 * served from /img/. A test's own call may set how many games it lists. */
package com.dorrinex.stubservers;

public class CrossSellingServer extends StubServer {
	static final String[] GAMES = { "spacecat", "moonrider", "dogkart", "starfish", "rocketpup" };
	/** How many games the catalogue lists. */
	public volatile int games = GAMES.length;

	@Override
	public void reset() {
		super.reset();
		games = GAMES.length;
	}

	@Override
	protected String contentType(String path) {
		return path.endsWith(".png") ? "image/png" : "text/xml";
	}

	@Override
	protected Object answer(String method, String path, String query, String body) {
		if (path.matches("/xml/(en|fr|de|es|it|pt)\\.xml")) {
			String lang = path.substring(5, 7);
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><crossselling>");
			xml.append("<discover>").append(lang.equals("fr") ? "Découvrez nos autres jeux" : "Discover our other games")
					.append("</discover><urlimg>http://m.crossselling.example/img/</urlimg><mask>new.png</mask>");
			for (int i = 0; i < games; i++)
				xml.append("<game><url_android>market://details?id=com.dorrinex.").append(GAMES[i])
						.append("</url_android><img>").append(GAMES[i]).append(".png</img><isnew>")
						.append(i == 0 ? 1 : 0).append("</isnew></game>");
			return xml.append("</crossselling>");
		}
		if (path.startsWith("/img/") && path.endsWith(".png"))
			return Png.solid(70, 75, path.contains("new") ? 0xc62828 : 0x6a1b9a);
		return null;
	}
}
